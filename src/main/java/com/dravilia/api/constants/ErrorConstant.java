/*
 * Classifies API result codes and looks up a message for some of them. Codes fall into bands: 0
 * means success, SDK-side codes lie above 190000 up to 199999 (most are 190200 plus an offset, and
 * network failure is 190100), and server protocol codes are negative, -100001 through -100020. The
 * static block fills errCodeMap with a message for success, for the network code and for each SDK
 * code, and getErrorMsg reads it. The is* predicates compare a code with a single constant or with
 * range bounds and never touch the map.
 */
package com.dravilia.api.constants;

import java.util.HashMap;

/**
 * Every member is static and the class keeps no per-instance state, so callers use it through the
 * class name.
 */
public class ErrorConstant {

	/**
	 * 根据错误码获取错误描述
	 * 
	 * @param errorCode 错误码
	 * @return 错误描述
	 */
	public static String getErrorMsg(int errorCode) {
		// Boxes the code to Integer and looks it up in errCodeMap. Any code the static block did
		// not put gives null, which covers every negative server code; for example, -100009 has
		// its text in EM_API_PROTO_FAIL_SESSION_EXPIRED, but that text is not registered. Callers
		// need a null check before using the result.
		return errCodeMap.get(errorCode);
	}

	/**
	 * 是否为API请求成功的结果
	 * 
	 * @param rtCode API接口返回的rtcode
	 * @return 结果是否成功
	 */
	public static boolean isSuccess(int rtCode) {
		// Only 0 is success, and any nonzero value, whether a positive SDK code or a negative
		// server code, is a failure; none of the other checks tests for 0.
		return 0 == rtCode;
	}

	/**
	 * 判断是否为SDK错误码。
	 * 
	 * @param rtCode
	 * @return true为SDK错误码，false为SDK之外的错误码
	 */
	public static boolean isApiSdkError(int rtCode) {
		// The lower bound is exclusive and the upper bound inclusive, so 190000 gives false while
		// 190001 and 199999 give true. The network code 190100 falls inside this range, so
		// isApiSdkError(190100) is also true, and isNetworkError tells the two apart. Example: the
		// lock code 190207 gives true because 190000 < 190207 <= 199999.
		return (rtCode > ERR_CODE_API_SDK_MIN && rtCode <= ERR_CODE_API_SDK_MAX);
	}

	/**
	 * 是否为网络异常：
	 * 
	 * @param rtCode
	 * @return true为网络异常，false为非网络异常的错误码
	 */
	public static boolean isNetworkError(int rtCode) {
		// Tests for 190100 alone, so other codes in the SDK band, such as the async timeout
		// 190211, return false.
		return (ERR_CODE_NETWORK_ERROR == rtCode);
	}

	/**
	 * 是否为系统错误
	 * 
	 * @param rtCode 错误码
	 * @return 是否为系统错误
	 */
	public static boolean isSystemError(int rtCode) {
		// Checks only the upper bound -1, so every negative int counts, including business-range
		// codes like -300001 and the protocol codes -100001 to -100020, while 0 and every positive
		// code return false. Example: -100009 gives true and 190100 gives false.
		return (rtCode <= ERR_CODE_SYS_MAX);
	}

	/**
	 * 是否为session失效相关错误
	 * 
	 * @param rtCode 错误码
	 * @return 是否为session失效相关错误
	 */
	public static boolean isSessionInvalid(int rtCode) {
		// Only -100009 matches, so the other expiry codes, -100006 (request expired) and -100020
		// (expired request), return false, and so does every SDK code.
		return (EC_API_PROTO_FAIL_SESSION_EXPIRED == rtCode);
	}

	/**
	 * 是否为41X错误
	 * 
	 * @param rtCode 错误码
	 * @return 是否为41X错误
	 */
	public static boolean is41XResult(int rtCode) {
		// Matches only 190208, the base 190200 plus 8, which isApiSdkError also accepts.
		return (ERR_CODE_API_41X_ANTI_ATTACK == rtCode);
	}
	
	/**
	 * 是否为被锁定10秒的错误
	 * 
	 * @param rtCode 错误码
	 * @return 是否为被锁定10秒的错误
	 */
	public static boolean isApiLockedResult(int rtCode) {
		// Matches only 190207, the base 190200 plus 7; the ten seconds appear only in the name and
		// the message, and no timing is done here.
		return (ERR_CODE_API_LOCKED_IN_10_SECONDS == rtCode);
	}

	/** SDK错误码开始值 */
	private static final int ERR_CODE_API_SDK_BASE = 190200;

	/** SDK错误码最小值 */
	private static final int ERR_CODE_API_SDK_MIN = 190000;

	/** SDK错误码最大值 */
	private static final int ERR_CODE_API_SDK_MAX = 199999;

	/** 系统性错误码最小值 */
	private static final int ERR_CODE_SYS_MIN = -100000;

	/** 系统性错误码最大值 */
	private static final int ERR_CODE_SYS_MAX = -1;

	/** 业务公共类错误码最小值 */
	private static final int ERR_CODE_COMMON_BIZ_MIN = -300000;

	/** 业务公共类错误码最大值 */
	private static final int ERR_CODE_COMMON_BIZ_MAX = -200001;

	/** 业务错误码最小值 */
	private static final int ERR_CODE_BIZ_MIN = -1000000;

	/** 业务错误码最大值 */
	private static final int ERR_CODE_BIZ_MAX = -300001;

	/** 客户端执行成功的返回码 */
	public static final int ERR_CODE_SUCCESS = 0;

	/** 客户端执行成功的错误原因 */
	public static final String ERR_MSG_SUCCESS = "SUCCESS: API调用成功。";

	/** 缺少协议参数 */
	public static final int ERR_CODE_MISS_PROTO_PARAM = ERR_CODE_API_SDK_MIN + 12;

	/** 缺少协议参数 */
	public static final String ERR_MSG_MISS_PROTO_PARAM = "ANDROID_SYS_MISS_PROTO_PARAM: 缺少协议参数";

	/** 缺少业务参数 */
	public static final int ERR_CODE_MISS_BIZ_PARAM = ERR_CODE_API_SDK_BASE + 13;

	/** 缺少业务参数 */
	public static final String ERR_MSG_MISS_BIZ_PARAM = "ANDROID_SYS_MISS_BIZ_PARAM: 缺少业务参数";
	
	/** 获取rtcode错误 */
	public static final int ERR_CODE_GET_RTCODE_ERROR = ERR_CODE_API_SDK_BASE + 1;

	/** 错误原因-获取rtcode错误 */
	public static final String ERR_MSG_GET_RTCODE_ERROR = "ANDROID_SYS_GET_RTCODE_ERROR: 获取rtcode错误";

	/** 返回jsondata详细数据为空 */
	public static final int ERR_CODE_JSONDATA_BLANK = ERR_CODE_API_SDK_BASE + 2;

	/** 错误原因-返回jsondata详细数据为空 */
	public static final String ERR_MSG_JSONDATA_BLANK = "ANDROID_SYS_JSONDATA_BLANK: 返回JSONDATA为空";

	/** rtjsondata无法解析成具体业务对象 */
	public static final int ERR_CODE_JSONDATA_PARSE_ERROR = ERR_CODE_API_SDK_BASE + 3;

	/** 错误原因-rtjsondata无法解析成具体业务对象 */
	public static final String ERR_MSG_JSONDATA_PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR: 解析JSONDATA错误";

	/** 非法的ApiRequest */
	public static final int ERR_CODE_APIREQUEST_INVALID_ERROR = ERR_CODE_API_SDK_BASE + 4;

	/** 错误原因-非法的ApiRequest */
	public static final String ERR_MSG_APIREQUEST_INVALID_ERROR = "ANDROID_SYS_APIREQUEST_INVALID_ERROR: 非法的ApiRequest";

	/** ApiProxy初始化失败 */
	public static final int ERR_CODE_APIPROXY_INIT_ERROR = ERR_CODE_API_SDK_BASE + 5;

	/** 错误原因-ApiProxy初始化失败 */
	public static final String ERR_MSG_APIPROXY_INIT_ERROR = "ANDROID_SYS_APIPROXY_INIT_ERROR: ApiProxy初始化失败";

	/** 生成Api签名sign失败 */
	public static final int ERR_CODE_GENERATE_API_SIGN_ERROR = ERR_CODE_API_SDK_BASE + 6;

	/** 错误原因-生成Api签名sign失败 */
	public static final String ERR_MSG_GENERATE_API_SIGN_ERROR = "ANDROID_SYS_GENERATE_API_SIGN_ERROR: 生成Api签名sign失败";

	/** API被锁定10秒 */
	public static final int ERR_CODE_API_LOCKED_IN_10_SECONDS = ERR_CODE_API_SDK_BASE + 7;

	/** 错误原因-API被锁定10秒 */
	public static final String ERR_MSG_API_LOCKED_IN_10_SECONDS = "ANDROID_SYS_API_LOCKED_IN_10_SECONDS: API被锁定10秒";
	
	/** API执行41X防刷 */
	public static final int ERR_CODE_API_41X_ANTI_ATTACK = ERR_CODE_API_SDK_BASE + 8;

	/** 错误原因-API执行41X防刷 */
	public static final String ERR_MSG_API_41X_ANTI_ATTACK = "ANDROID_SYS_API_41X_ANTI_ATTACK: API执行41X防刷";
	
	/** 返回API异步调用结果 */
	public static final int ERR_CODE_API_ASYNC_RESULT = ERR_CODE_API_SDK_BASE + 9;

	/** 错误原因-返回API异步调用结果 */
	public static final String ERR_MSG_API_ASYNC_RESULT = "ANDROID_SYS_API_ASYNC_RESULT: 返回API异步调用结果";

	/** API异步结果为空 */
	public static final int ERR_CODE_API_ASYNC_RT_IS_NULL = ERR_CODE_API_SDK_BASE + 10;

	/** 错误原因-API异步结果为空 */
	public static final String ERR_MSG_API_ASYNC_RT_IS_NULL = "ANDROID_SYS_API_ASYNC_RT_IS_NULL: API异步请求的结果为空或已过期";
	
	/** API异步调用超时 */
	public static final int ERR_CODE_API_ASYNC_CALL_TIMEOUT = ERR_CODE_API_SDK_BASE + 11;

	/** 错误原因-API异步调用超时 */
	public static final String ERR_MSG_API_ASYNC_CALL_TIMEOUT = "ANDROID_SYS_API_ASYNC_CALL_TIMEOUT: API异步调用超时";
	
	/** 网络不稳定，请重试 */
	public static final int ERR_CODE_NETWORK_ERROR = 190100;
	
	/** 网络不稳定，请重试 */
	public static final String ERR_MSG_NETWORK_ERROR = "网络不稳定，请重试";
	
	// ************************************************************************
	// 以下是一些常见的系统性错误码以及对应的错误描述
	// ************************************************************************

	/** 缺少协议参数 */
	public static final int EC_API_PROTO_FAIL_MISS_PROTOPARAM = -100002;

	/** 错误原因-缺少协议参数 */
	public static final String EM_API_PROTO_FAIL_MISS_PROTOPARAM = "API_PROTO_FAIL_MISS_PROTOPARAM: 缺少协议参数";

	/** 缺少协议版本 */
	public static final int EC_API_PROTO_FAIL_MISS_PROTOVERSION = -100003;

	/** 错误原因-缺少协议版本 */
	public static final String EM_API_PROTO_FAIL_MISS_PROTOVERSION = "API_PROTO_FAIL_MISS_PROTOVERSION: 缺少协议版本";

	/** 请求API未授权 */
	public static final int EC_API_PROTO_FAIL_API_UNAUTHORIZED = -100004;

	/** 错误原因-请求API未授权 */
	public static final String EM_API_PROTO_FAIL_API_UNAUTHORIZED = "API_PROTO_FAIL_API_UNAUTHORIZED: 请求API未授权";

	/** 非法请求签名 */
	public static final int EC_API_PROTO_FAIL_ILEGEL_SIGN = -100005;

	/** 错误原因-非法请求签名 */
	public static final String EM_API_PROTO_FAIL_ILEGEL_SIGN = "API_PROTO_FAIL_ILEGEL_SIGN: 非法请求签名";

	/** 请求失效 */
	public static final int EC_API_PROTO_FAIL_REQUEST_EXPIRED = -100006;

	/** 错误原因-请求失效 */
	public static final String EM_API_PROTO_FAIL_REQUEST_EXPIRED = "API_PROTO_FAIL_REQUEST_EXPIRED: 请求失效";

	/** 请求参数t非法 */
	public static final int EC_API_PROTO_FAIL_BADARGUMENT_T = -100007;

	/** 错误原因-请求参数t非法 */
	public static final String EM_API_PROTO_FAIL_BADARGUMENT_T = "API_PROTO_FAIL_BADARGUMENT_T: 请求参数t非法";

	/** appkey不存在 */
	public static final int EC_API_PROTO_FAIL_APPKEY_NOT_EXIST = -100008;

	/** 错误原因-appkey不存在 */
	public static final String EM_API_PROTO_FAIL_APPKEY_NOT_EXIST = "API_PROTO_FAIL_APPKEY_NOT_EXIST: appkey不存在";

	/** Session过期 */
	public static final int EC_API_PROTO_FAIL_SESSION_EXPIRED = -100009;

	/** 错误原因-Session过期 */
	public static final String EM_API_PROTO_FAIL_SESSION_EXPIRED = "API_PROTO_FAIL_SESSION_EXPIRED: Session过期";

	/** 请求API不存在 */
	public static final int EC_API_PROTO_FAIL_API_NOT_FOUNDED = -100010;

	/** 错误原因-请求API不存在 */
	public static final String EM_API_PROTO_FAIL_API_NOT_FOUNDED = "API_PROTO_FAIL_API_NOT_FOUNDED: 请求API不存在";

	/** 请求服务不存在 */
	public static final int EC_API_PROTO_FAIL_SERVICE_NOT_EXIST = -100011;

	/** 错误原因-请求服务不存在 */
	public static final String EM_API_PROTO_FAIL_SERVICE_NOT_EXIST = "API_PROTO_FAIL_SERVICE_NOT_EXIST: 请求服务不存在";

	/** 请求服务超时 */
	public static final int EC_API_PROTO_FAIL_SERVICE_TIMEOUT = -100012;

	/** 错误原因-请求服务超时 */
	public static final String EM_API_PROTO_FAIL_SERVICE_TIMEOUT = "API_PROTO_FAIL_SERVICE_TIMEOUT: 请求服务超时";

	/** 请求服务故障 */
	public static final int EC_API_PROTO_FAIL_SERVICE_FAULT = -100013;

	/** 错误原因-请求服务故障 */
	public static final String EM_API_PROTO_FAIL_SERVICE_FAULT = "API_PROTO_FAIL_SERVICE_FAULT: 请求服务故障";

	/** 流量限制 */
	public static final int EC_API_PROTO_FAIL_TRAFFIC_LIMIT = -100014;

	/** 错误原因-流量限制 */
	public static final String EM_API_PROTO_FAIL_TRAFFIC_LIMIT = "API_PROTO_FAIL_TRAFFIC_LIMIT: 流量限制";

	/** 系统内部故障 */
	public static final int EC_API_PROTO_FAIL_INTERNAL_FAULT = -100015;

	/** 错误原因-系统内部故障 */
	public static final String EM_API_PROTO_FAIL_INTERNAL_FAULT = "API_PROTO_FAIL_INTERNAL_FAULT: 系统内部故障";

	/** HttpMethod验证错误 */
	public static final int EC_API_PROTO_FAIL_INVALID_HTTP_METHOD = -100016;

	/** 错误原因-HttpMethod验证错误 */
	public static final String EM_API_PROTO_FAIL_INVALID_HTTP_METHOD = "API_PROTO_FAIL_INVALID_HTTP_METHOD: HttpMethod验证错误";

	/** 缺少业务参数 */
	public static final int EC_API_PROTO_FAIL_BIZPARAM_MISSED = -100017;

	/** 错误原因-缺少业务参数 */
	public static final String EM_API_PROTO_FAIL_BIZPARAM_MISSED = "API_PROTO_FAIL_BIZPARAM_MISSED: 缺少业务参数";

	/** 业务参数类型错误 */
	public static final int EC_API_PROTO_FAIL_BIZPARAM_TYPE_ERROR = -100018;

	/** 错误原因-业务参数类型错误 */
	public static final String EM_API_PROTO_FAIL_BIZPARAM_TYPE_ERROR = "API_PROTO_FAIL_BIZPARAM_TYPE_ERROR: 业务参数类型错误";

	/** 服务内部故障 */
	public static final int EC_API_PROTO_FAIL_SERVICE_INNER_FAULT = -100019;

	/** 错误原因-服务内部故障 */
	public static final String EM_API_PROTO_FAIL_SERVICE_INNER_FAULT = "API_PROTO_FAIL_SERVICE_INNER_FAULT: 服务内部故障";

	/** 请求已过期 */
	public static final int EC_API_PROTO_FAIL_EXPIRED_REQUEST = -100020;

	/** 错误原因-请求已过期 */
	public static final String EM_API_PROTO_FAIL_EXPIRED_REQUEST = "API_PROTO_FAIL_EXPIRED_REQUEST: 请求已过期";
	
	/** 错误原因-系统异常 */
	public static final int API_ERROR_BASIC = -100001;
	
	/** 错误原因-系统异常*/
	public static final String API_ERROR_BASIC_DMSG = "API_PROTO_FAIL_ERROR_BASIC: 服务端系统错误";

	/**
	 * The static block fills this map during class initialization, which the JVM finishes before
	 * any static method runs, so getErrorMsg never sees a partly built map through normal use. The
	 * map has package visibility and is a mutable HashMap, so code in this package can add or
	 * replace entries, and nothing here synchronizes such writes.
	 */
	static HashMap<Integer, String> errCodeMap = new HashMap<Integer, String>();

	static {
		// All registered keys are distinct, so each put adds a new entry; if two constants ever
		// evaluated to the same value, the later put would replace the earlier message without
		// notice.
		errCodeMap.put(ERR_CODE_SUCCESS, ERR_MSG_SUCCESS);
		// 190100 is registered on its own line because it is not built from the base plus an
		// offset.
		errCodeMap.put(ERR_CODE_NETWORK_ERROR, ERR_MSG_NETWORK_ERROR);
		// This line and the next ten register the base plus 1 through 11, that is 190201 to
		// 190211, in ascending order.
		errCodeMap.put(ERR_CODE_GET_RTCODE_ERROR, ERR_MSG_GET_RTCODE_ERROR);
		errCodeMap.put(ERR_CODE_JSONDATA_BLANK, ERR_MSG_JSONDATA_BLANK);
		errCodeMap.put(ERR_CODE_JSONDATA_PARSE_ERROR, ERR_MSG_JSONDATA_PARSE_ERROR);
		errCodeMap.put(ERR_CODE_APIREQUEST_INVALID_ERROR, ERR_MSG_APIREQUEST_INVALID_ERROR);
		errCodeMap.put(ERR_CODE_APIPROXY_INIT_ERROR, ERR_MSG_APIPROXY_INIT_ERROR);
		errCodeMap.put(ERR_CODE_GENERATE_API_SIGN_ERROR, ERR_MSG_GENERATE_API_SIGN_ERROR);
		errCodeMap.put(ERR_CODE_API_LOCKED_IN_10_SECONDS, ERR_MSG_API_LOCKED_IN_10_SECONDS);
		errCodeMap.put(ERR_CODE_API_41X_ANTI_ATTACK, ERR_MSG_API_41X_ANTI_ATTACK);
		errCodeMap.put(ERR_CODE_API_ASYNC_RESULT, ERR_MSG_API_ASYNC_RESULT);
		errCodeMap.put(ERR_CODE_API_ASYNC_RT_IS_NULL, ERR_MSG_API_ASYNC_RT_IS_NULL);
		errCodeMap.put(ERR_CODE_API_ASYNC_CALL_TIMEOUT, ERR_MSG_API_ASYNC_CALL_TIMEOUT);
		// Registers 190012, which is the SDK minimum plus 12 rather than the base plus an offset,
		// so it sits below the other SDK codes.
		errCodeMap.put(ERR_CODE_MISS_PROTO_PARAM, ERR_MSG_MISS_PROTO_PARAM);
		// Registers 190213, the base plus 13, and 190212 has no entry.
		errCodeMap.put(ERR_CODE_MISS_BIZ_PARAM, ERR_MSG_MISS_BIZ_PARAM);
	}
	
}

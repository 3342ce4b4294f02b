/*
 * Supplies the standard set of protocol parameter readers for an API call and checks that the
 * request carries the fields a call needs. The constructor stores the ApiRequest as given but
 * replaces a null ApiRequestProp with an empty one. As a result, validate() through the interface
 * never fails on the property object; only the two-argument overload can. validate reports the
 * first missing item in a logged ValidateResult, or success when every item is present.
 */
package com.dravilia.api.protocol.builder;

import com.dravilia.api.constants.ErrorConstant;
import com.dravilia.api.entity.ApiRequest;
import com.dravilia.api.entity.ApiRequestProp;
import com.dravilia.api.protocol.ValidateResult;
import com.dravilia.api.protocol.reader.ApiProtocolVersionPReader;
import com.dravilia.api.protocol.reader.ApiSdkVersionPReader;
import com.dravilia.api.protocol.reader.AppVersionPReader;
import com.dravilia.api.protocol.reader.DeviceIdPReader;
import com.dravilia.api.protocol.reader.ImeiPReader;
import com.dravilia.api.protocol.reader.ImsiPReader;
import com.dravilia.api.protocol.reader.LocationLatPReader;
import com.dravilia.api.protocol.reader.LocationLngPReader;
import com.dravilia.api.protocol.reader.NetTypePReader;
import com.dravilia.api.protocol.reader.ParamReader;
import com.dravilia.api.protocol.reader.ScreenHeightPReader;
import com.dravilia.api.protocol.reader.ScreenWidthPReader;
import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ProtocolParamBuilderImpl implements ProtocolParamBuilder {
	
	private static final String TAG = "ApiSDK.ProtocolParamBuilderImpl";

	// apiRequest
	protected ApiRequest request = null;
	
	// apiRequestProp
	protected ApiRequestProp requestProp = null;
	
	/**
	 * request may be null here; validate reports that later instead of the constructor rejecting
	 * it.
	 */
	public ProtocolParamBuilderImpl(ApiRequest request, ApiRequestProp requestProp){
		this.request = request;
		if(requestProp != null) {
			this.requestProp = requestProp;
		} else {
			this.requestProp = new ApiRequestProp();
		}
	}

	@Override
	public List<ParamReader> buildProtocolParams(){
		// Each call returns a new list holding the same eleven reader singletons in a fixed order,
		// so a caller may change its list without affecting later calls.
		List<ParamReader> protocolParams = new ArrayList<ParamReader>();
		// 客户端版本
		protocolParams.add(AppVersionPReader.getInstance());
		// 服务协议版本
		protocolParams.add(ApiProtocolVersionPReader.getInstance());
		// API SDK版本
		protocolParams.add(ApiSdkVersionPReader.getInstance());
		// 设备id
		protocolParams.add(DeviceIdPReader.getInstance());
		// imei
		protocolParams.add(ImeiPReader.getInstance());
		// imsi 
		protocolParams.add(ImsiPReader.getInstance());
		// 定位经度
		protocolParams.add(LocationLngPReader.getInstance());
		// 定位纬度
		protocolParams.add(LocationLatPReader.getInstance());
		// 网络类型
		protocolParams.add(NetTypePReader.getInstance());
		// 设备屏幕宽度
		protocolParams.add(ScreenWidthPReader.getInstance());
		// 设备屏幕高度
		protocolParams.add(ScreenHeightPReader.getInstance());
		return protocolParams;
	}

	@Override
	public ApiRequest getApiRequest() {
		return request;
	}
	
	@Override
	public ApiRequestProp getApiRequestProp() {
		return requestProp;
	}

	@Override
	public ValidateResult validate() {
		return validate(request, requestProp);
	}
	
	/**
	 * Checks run in a fixed order and the first failure wins: request, its apiInfo, apiName,
	 * apiVersion, requestMethod, then requestProp. For example, a request whose apiInfo has an
	 * empty apiName yields the missing-parameter code with the message suffix " - apiName", and
	 * apiVersion is never checked.
	 */
	public ValidateResult validate(ApiRequest request, ApiRequestProp requestProp) {
		ValidateResult result = new ValidateResult();
		// Every failing branch sets the same missing-parameter code, differs only in the suffix
		// naming the missing part, and logs it at info level.
		if ( request == null ) {
			result.setRtCode(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM);
			result.setRtMsg(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM + " - ApiRequest");
			new Logger(TAG).append("[").append(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM).append("]").append(" - ").append(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM).append(" - ").append("ApiRequest").flushInfo();
		} else if ( request.apiInfo == null ) {
			result.setRtCode(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM);
			result.setRtMsg(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM + " - ApiInfo");
			new Logger(TAG).append("[").append(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM).append("]").append(" - ").append(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM).append(" - ").append("ApiInfo").flushInfo();
		} else if ( StringUtil.isEmpty(request.apiInfo.getApiName()) ) {
			result.setRtCode(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM);
			result.setRtMsg(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM + " - apiName");
			new Logger(TAG).append("[").append(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM).append("]").append(" - ").append(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM).append(" - ").append("apiName").flushInfo();
		} else if ( StringUtil.isEmpty(request.apiInfo.getApiVersion()) ) { 
			result.setRtCode(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM);
			result.setRtMsg(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM + " - apiVersion");
			new Logger(TAG).append("[").append(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM).append("]").append(" - ").append(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM).append(" - ").append("apiVersion").flushInfo();
		} else if ( request.apiInfo.getRequestMethod() == null ) {
			result.setRtCode(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM);
			result.setRtMsg(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM + " - requestMethod");
			new Logger(TAG).append("[").append(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM).append("]").append(" - ").append(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM).append(" - ").append("requestMethod").flushInfo();
		} else if ( requestProp == null ) {
			result.setRtCode(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM);
			result.setRtMsg(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM + " - ApiRequestProp");
			new Logger(TAG).append("[").append(ErrorConstant.ERR_CODE_MISS_PROTO_PARAM).append("]").append(" - ").append(ErrorConstant.ERR_MSG_MISS_PROTO_PARAM).append(" - ").append("ApiRequestProp").flushInfo();
		} else {
			// On success only the code is set, so rtMsg stays null.
			result.setRtCode(ErrorConstant.ERR_CODE_SUCCESS);
		}
 		return result; 
	}
	
}

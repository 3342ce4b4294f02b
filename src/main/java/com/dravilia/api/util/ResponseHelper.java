/*
 * Turns raw network results into ApiResponse objects and interprets their headers.
 * parseNetworkResponse copies the status code, headers and body. handleDegradeStrategy maps HTTP
 * status codes to SDK error codes; it throttles the API through ApiLockHelper on 420, 499 or 599
 * and launches a redirect from the location header on 410 to 419. The other helpers read single
 * header fields, copy header maps, decode header values and join streamed body chunks into one
 * array.
 */
package com.dravilia.api.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravilia.api.constants.ErrorConstant;
import com.dravilia.api.entity.ApiInfo;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.NetworkEvent;
import com.dravilia.net.channel.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * @Title ApiSDK -- ResponseHelper.java
 */
public class ResponseHelper {
    private static final String TAG = "ApiSDK.ResponseHelper";
    private static final String CHARSET_UTF8 = "utf-8";

    /**
     * 深度拷贝resHeadMap返回header信息,用于后续使用
     */
    public static Map<String, List<String>> cloneHeaderMap(Map<String, List<String>> resHeadMap) {
        // Each kept key gets its own new list, so adding to or removing from the copy's lists
        // leaves the source lists alone. Keys whose value list is null or empty are dropped, and a
        // null map gives null.
        HashMap<String, List<String>> map = null;
        if (resHeadMap == null) {
            return map;
        }
        map = new HashMap<String, List<String>>();
        Set<Entry<String, List<String>>> hs = resHeadMap.entrySet();
        for (Entry<String, List<String>> orgEntry : hs) {
            List<String> orgValues = orgEntry.getValue();
            if (orgValues != null && !orgValues.isEmpty()) {
                List<String> values = new ArrayList<String>();
                values.addAll(orgValues);
                map.put(orgEntry.getKey(), values);
            }
        }
        return map;
    }

    /**
     * 计算客户端与服务器的时间偏移量
     */
    private static void computeTimeOffset(ApiResponse cacheResponse) {

        if (cacheResponse == null || cacheResponse.getBytedata() == null) {
            return;
        }

        String body = new String(cacheResponse.getBytedata());
        JSONObject resultJsonObject = JSON.parseObject(body);
        try {
            String localSystemTime = resultJsonObject.getString("systime");
            if (StringUtil.isNotEmpty(localSystemTime)) {
                long timeOffset = Long.parseLong(localSystemTime) - System.currentTimeMillis()
                        / 1000;
            }
        } catch (Exception e) {
            Logger.logException(TAG, "parse systime from mtop response data error", e);
        }
    }

    /**
     * decodeHeadField
     */
    public static String decodeHeadField(String feild) {

        // Decodes URL-encoded UTF-8, so "a%20b+c" becomes "a b c". A malformed escape such as
        // "%zz" throws IllegalArgumentException, which is logged, and the original text is
        // returned. Null or empty input is returned as given.
        if (StringUtil.isNotEmpty(feild)) {
            try {
                return URLDecoder.decode(feild, CHARSET_UTF8);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Logger.warning(TAG, " Decode head field value failed. value=" + feild, e);
            }
        }
        return feild;
    }

    /**
     * 从返回头中获取调试信息
     */
    public static String getRtDebugMsgByHeader(Map<String, List<String>> headMap) {

        return HeaderHandlerUtil.getSingleHeaderFieldByKey(headMap, "p-debugmsg");
    }

    /**
     * 从返回头中获取描述信息
     */
    public static String getRtMsgByHeader(Map<String, List<String>> headMap) {

        return HeaderHandlerUtil.getSingleHeaderFieldByKey(headMap, "p-rtmsg");
    }

    public static void handleAntiAttack(Map<String, List<String>> headMap) {
        // Only a non-empty location header triggers a redirect; without one the call does nothing.
        String location = HeaderHandlerUtil.getSingleHeaderFieldByKey(headMap, "location");
        if (StringUtil.isNotEmpty(location)) {
            sendRedirectIntent(location);
        }
    }


    /**
     * 根据http访问响应码进行降级处理
     *
     * @param responseCode http访问响应码
     * @param headerMap    网络访问头信息
     * @param apiInfo      接口信息
     * @return 错误码
     */
    public static int handleDegradeStrategy(int responseCode, Map<String, List<String>> headerMap, ApiInfo apiInfo) {
        // Any code not matched below stays a network error, for example 404 or 500. A null apiInfo
        // gives a null key, which lock ignores, so the locked code is still returned but no lock
        // is set.
        int rtCode = ErrorConstant.ERR_CODE_NETWORK_ERROR;

        /*******************resCode处理***********************/
        if (responseCode == 304 || (responseCode >= 200 && responseCode < 400)) { //304 or 2xx or 3xx
            rtCode = ErrorConstant.ERR_CODE_SUCCESS;
        } else if (responseCode == 420 || responseCode == 499 || responseCode == 599) {// 限流
            // 对该接口加锁限流
            ApiLockHelper.lock(ApiLockHelper.getApiLockKey(apiInfo), System.currentTimeMillis());
            rtCode = ErrorConstant.ERR_CODE_API_LOCKED_IN_10_SECONDS;
        } else if (responseCode >= 410 && responseCode <= 419) {
            handleAntiAttack(headerMap);
            rtCode = ErrorConstant.ERR_CODE_API_41X_ANTI_ATTACK;
        }
        return rtCode;
    }

    /**
     * 校验网络响应码
     */
    public static int handleHeaders(int responseCode, Map<String, List<String>> headerMap, ApiInfo apiInfo) {
        int rtCode = ErrorConstant.ERR_CODE_SUCCESS;
        // Only a negative status counts as an error here, so 404 or 500 still give success. The
        // header map and apiInfo do not affect the result.
        if (responseCode < 0) {
            Logger.warn(TAG, "network responseCode is invalid.");
            rtCode = ErrorConstant.ERR_CODE_NETWORK_ERROR;
        }
        return rtCode;
    }

    public static byte[] handleSliceData(
            Map<Integer, NetworkEvent.ProgressEvent> streamMap,
            int totalLength) {
        // A null or empty map gives null, not a zeroed array.
        if (streamMap == null || streamMap.isEmpty()) {
            return null;
        }
        // Bytedata
        byte[] result = new byte[totalLength];
        // The array is always totalLength long, and bytes that no chunk reaches stay zero. Chunks
        // are copied in the map's iteration order. A chunk that would run past the end is skipped,
        // but later chunks may still fit: with totalLength 10 and chunks of 4, 8 and 3 bytes, the
        // 4 go to 0..3, the 8 are skipped and the 3 go to 4..6.
        int currentPostion = 0;
        // 拼装结果
        for (Entry<Integer, NetworkEvent.ProgressEvent> entry : streamMap.entrySet()) {
            if (entry.getValue() != null) {
                NetworkEvent.ProgressEvent streamData = entry.getValue();
                byte[] byteData = streamData.getBytedata();
                if (byteData != null
                        && currentPostion + byteData.length <= result.length) {// copy
                    System.arraycopy(byteData, 0, result, currentPostion, byteData.length);
                    currentPostion = currentPostion + byteData.length;
                }
            }
        }
        return result;
    }

    public static ApiResponse parseNetworkResponse(Response response, ApiInfo apiInfo) {
        // The ApiResponse is built first, so even a null response returns an object, carrying only
        // the network error code. Otherwise rtCode comes from handleHeaders alone, so an HTTP
        // error status still gives success here; the status itself is kept in responseCode.
        ApiResponse apiResponse = new ApiResponse(apiInfo);
        if (response == null) {
            Logger.error(TAG, "network response is invalid");
            apiResponse.setRtCode(ErrorConstant.ERR_CODE_NETWORK_ERROR);
            return apiResponse;
        }
        int responseCode = response.getResponseCode();
        apiResponse.setResponseCode(responseCode);

        Map<String, List<String>> headerFields = response.getResponseHeads();
        apiResponse.setHeaderFields(headerFields);

        int rtCode = handleHeaders(responseCode, headerFields, apiInfo);
        apiResponse.setRtCode(rtCode);

        apiResponse.setBytedata(response.getBytedata());

        if (Logger.isEnabled()) {
            Logger.debug(TAG,
                    "[parseNetworkResponse] ApiResponse.byteData="
                            + (apiResponse.getBytedata() == null ? "" : new String(apiResponse
                            .getBytedata())));
        }
        return apiResponse;
    }

    /**
     * 获取存在返回头即的内容长度数据.
     */
    public static int parseResponseLength(Map<String, List<String>> headerFields) {
        // Tries content-length, then p-bin-length, then Mres-length, and uses the first non-empty
        // one. If that value is not an integer, for example "abc", 0 is returned without trying
        // the others. A missing header map or missing length also gives 0.
        if (headerFields != null) {
            String lengsth = HeaderHandlerUtil.getSingleHeaderFieldByKey(headerFields, "content-length");
            if (StringUtil.isEmpty(lengsth)) {
                lengsth = HeaderHandlerUtil.getSingleHeaderFieldByKey(headerFields, "p-bin-length");
                if (StringUtil.isEmpty(lengsth)) {
                    lengsth = HeaderHandlerUtil.getSingleHeaderFieldByKey(headerFields, "Mres-length");
                }
            }
            if (StringUtil.isNotEmpty(lengsth)) {
                try {
                    return Integer.parseInt(lengsth);
                } catch (Exception e) {
                    Logger.error(TAG, "parse Response HeaderField ResLength error ");
                }
            }
        }
        return 0;
    }

    /**
     * header为空时返回网络错误码，否则返回0
     */
    public static int parseRtCodeByHeader(Map<String, List<String>> headMap) {
        // Only a null map is an error; an empty map still counts as success.
        if (headMap == null) {
            return ErrorConstant.ERR_CODE_NETWORK_ERROR;
        }

        return ErrorConstant.ERR_CODE_SUCCESS;

    }

    /**
     * 当触发防攻击时，给页面发送跳转的intent
     */
    private static void sendRedirectIntent(String location) {
        try {
            // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed for
            // startActivity. The package setting limits the intent to activities of this app. Any
            // failure, such as no activity for the URI, is logged and not rethrown.
            Context context = SDKConfig.getInstance().getGlobalContext().getApplicationContext();
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setData(Uri.parse(location));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Logger.logException(TAG, "[sendRedirectIntent] send intent error when 41X antiattack.", e);
        }
    }
}

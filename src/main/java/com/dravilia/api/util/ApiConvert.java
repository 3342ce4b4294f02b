/*
 * Converts between SDK request and response objects and their JSON form using fastjson. For
 * outgoing data, inputDoToApiRequest fills an ApiRequest from a data object, converMapToDataStr
 * serialises a plain parameter map, and encrypt turns a string into its encrypted form. For
 * incoming data, ApiResponseToOutputDO reads the response type from the ApiInfo and passes the
 * body to the byte overload of jsonToOutputDO. That overload decodes UTF-8 and delegates to the
 * string overload. Failures are logged and turned into null or a fallback value instead of being
 * thrown.
 */
package com.dravilia.api.util;

import com.alibaba.fastjson.JSON;
import com.dravilia.api.constants.MethodEnum;
import com.dravilia.api.constants.ResponseTypeEnum;
import com.dravilia.api.entity.ApiInfo;
import com.dravilia.api.entity.ApiRequest;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.common.log.Logger;
import com.dravilia.security.exception.SecurityEncryptException;
import com.dravilia.security.util.EncryptHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * @Title ApiSDK -- ApiConvert.java
 */
public class ApiConvert {

    private static final String TAG = "ApiSDK.ApiConvert";

    /**
     * 将返回数据转换为对应的输出对象
     */
    public static Object ApiResponseToOutputDO(ApiResponse response, Class<?> outClass) {
        ResponseTypeEnum responseTypeEnum = null;
        Object result = null;
        if (outClass != null && response != null) {
            ApiInfo api = response.getApiInfo();
            // If the response carries no ApiInfo, the type stays null and jsonToOutputDO returns
            // the decoded text as a String instead of a parsed object.
            if (api != null) {
                responseTypeEnum = response.getApiInfo().getResponseType();
            }
            result = jsonToOutputDO(response.getBytedata(), responseTypeEnum, outClass);
        } else {
            Logger.error(TAG, "outClass is null or response is null");
        }
        return result;
    }

    /**
     * 将参数的数据转换为一个json字符串
     */
    public static String converMapToDataStr(Map<String, String> map) {
        // Works on a copy, so removing excluded keys never changes the caller's map. A null or
        // empty map, or one whose keys are all excluded, serialises to an empty JSON object.
        Map<String, String> clearnParams = new HashMap<String, String>();
        if (map != null && !map.isEmpty()) {

            clearnParams.putAll(map);

            Set<Entry<String, String>> paramsSet = clearnParams.entrySet();
            for (Iterator<Entry<String, String>> iterator = paramsSet.iterator(); iterator.hasNext(); ) {
                String key = iterator.next().getKey();
                // Removal goes through the iterator, because calling remove on the map while
                // iterating would throw ConcurrentModificationException.
                if (ReflectUtil.excludeField(key)) {
                    iterator.remove();
                }
            }
        }
        String result = "";
        try {
            result = JSON.toJSONString(clearnParams);
        } catch (Throwable tx) {
            Logger.logException(TAG, "Parsing object to json string failed.", tx);
            result = "{}";
        }
        return result;
    }

    /**
     * 加密数据
     */
    public static String encrypt(String data) {
        // data must not be null. A null value fails here, before encryption is tried.
        Logger.debug(TAG, data.length() + "|" + data);
        String encryptData = data;
        try {
            EncryptHelper eh = EncryptHelper
                    .instance(SDKConfig.getInstance().getGlobalContext());
            encryptData = eh.encrypt(encryptData);
        } catch (SecurityEncryptException e) {
            // If encryption fails, null is returned, never the unencrypted input.
            Logger.logException(TAG, "加密请求数据失败。", e);
            encryptData = null;
        }
        Logger.debug(TAG, "encryptData=" + encryptData);
        return encryptData;
    }

    /**
     * Returns null when apiInfo is null. The JSON text is set before the parameter map, so if
     * parseDataParams throws, data is already filled while dataParams or dataMap stays unset. GET
     * requests get the parsed fields in dataParams, and every other method gets them in dataMap.
     */
    public static ApiRequest inputDoToApiRequest(ApiInfo apiInfo, Object input) {
        ApiRequest apiRequest = null;
        if (apiInfo != null) {
            apiRequest = new ApiRequest();
            apiRequest.apiInfo = apiInfo;
            // 处理业务数据
            if (input == null) {
                apiRequest.data = "{}"; // 当DO为空的时候，api参数设置为一个空json字符串
            } else {
                try {
                    apiRequest.data = JSON.toJSONString(input);
                    Logger.debug(TAG, apiRequest.data);
                    if (MethodEnum.GET.equals(apiInfo.getRequestMethod())) {
                        apiRequest.dataParams = ReflectUtil.parseDataParams(input);
                    } else {
                        apiRequest.dataMap = ReflectUtil.parseDataParams(input);
                    }

                } catch (Throwable e) {
                    Logger.logException(TAG, "Parsing object to json string failed.", e);
                }
            }
        }
        return apiRequest;
    }


    /**
     * JSON格式或ARRAY_JSON格式的数据转化
     */
    public static Object jsonToOutputDO(String jsonData,
                                        ResponseTypeEnum responseType, Class<?> outClass) {
        // Starts as the raw string, so a response type that is null or not JSON returns the text
        // unchanged; for example, "ok" with a non-JSON type comes back as "ok". Null or empty
        // input, or any parse error, gives null.
        Object resultDO = jsonData;
        try {
            if (outClass != null && jsonData != null && jsonData.length() != 0) {
                if (responseType != null && responseType.isJson()) {
                    if (responseType.isArray()) { // 判断是否是list
                        resultDO = JSON.parseArray(jsonData, outClass);
                    } else {
                        resultDO = JSON.parseObject(jsonData, outClass);
                    }
                }
            } else {
                Logger.error(TAG, "outClass is null or jsonData is blank.");
                resultDO = jsonData = null;
            }
        } catch (Throwable tx) {
            Logger.logException(TAG, "[jsonToOutputDO]invoke JSON.parseObject error.", tx);
            resultDO = jsonData = null;
        }
        return resultDO;
    }

    public static Object jsonToOutputDO(byte[] bytedata, ResponseTypeEnum responseType,
                                        Class<?> outClass) {
        Object resultDO = null;
        try {
            // Null or empty bytes give null without decoding; otherwise the bytes are read as
            // UTF-8 and parsed by the string overload.
            if (outClass != null && bytedata != null && bytedata.length != 0) {
                resultDO = jsonToOutputDO(new String(bytedata, "UTF-8"), responseType, outClass);
            } else {
                resultDO = null;
                Logger.error(TAG, "outClass is null or jsonData is blank.");
            }
        } catch (Throwable tx) {
            Logger.logException(TAG, "[jsonToOutputDO]invoke JSON.parseObject error.", tx);
        }
        return resultDO;
    }
}

/*
 * Builds string key/value request parameters. excludeField filters out the framework's own control
 * keys, parseDataParams flattens a Map or a bean, and parseUrlParams adds decoded pairs found
 * after '?' in the API name. Both parsing methods write into HashMaps, so insertion order is not
 * kept and a later put overwrites an earlier value for the same key.
 */
package com.dravilia.api.util;

import com.alibaba.fastjson.JSON;
import com.dravilia.api.constants.ApiConstant;
import com.dravilia.api.entity.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数解析工具类
 */
public class ReflectUtil {

    /**
     * 是否为不作为业务参数的字段
     */
    public static boolean excludeField(String key) {
        // Each check is constant.equals(key), so a null key is never excluded.
        return ApiConstant.P_KEY_API_NAME.equals(key) || ApiConstant.P_KEY_ORIGINALJSON.equals(key)
                || ApiConstant.P_KEY_API_VERSION.equals(key) || ApiConstant.P_KEY_BIZ_MODULE.equals(key)
                || ApiConstant.P_KEY_BIZ_NAME.equals(key) || ApiConstant.P_KEY_NEED_LOGIN.equals(key)
                || ApiConstant.P_KEY_NEED_SESSION.equals(key) || ApiConstant.P_KEY_SERIAL_VERSION_UID.equals(key);
    }

    /**
     * 将输入参数（Map或DO）转为k/v参数，String值原样保留，其他值转为json文本，null值忽略
     */
    public static Map<String, String> parseDataParams(Object input) {
        Map<String, String> params = new HashMap<String, String>();
        // A Map is used as it is; anything else goes through JSON.toJSON. A bean becomes a
        // JSONObject, which is a Map, while values that do not come back as a Map give an empty
        // result.
        Object obj = input instanceof Map ? input : JSON.toJSON(input);
        if (obj instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                Object value = entry.getValue();
                // Keys are turned into strings with String.valueOf, so a null key becomes "null".
                String key = String.valueOf(entry.getKey());
                if (value != null && !excludeField(key)) {
                    // Example: {a="x", b=3, c=[1,2]} gives a=x, b=3, c=[1,2]. The String is kept
                    // without JSON quotes, and the other values are JSON text.
                    params.put(key, value instanceof String ? (String) value : JSON.toJSONString(value));
                }
            }
        }
        return params;
    }

    /**
     * 从api名称的url参数（?后的k=v）中取请求参数，放入dataParams
     */
    public static void parseUrlParams(ApiRequest request) {
        String apiName = request.apiInfo == null ? null : request.apiInfo.getApiName();
        // If there is no API name or it has no '?', the method returns before dataParams is
        // created or touched.
        int index = apiName == null ? -1 : apiName.indexOf('?');
        if (index < 0) {
            return;
        }
        if (request.dataParams == null) {
            request.dataParams = new HashMap<String, String>();
        }
        // Example: "order.get?id=7&x&=y&k=a%20b" adds id=7 and k="a b". "x" has no '=' and "=y"
        // has an empty key (eq of -1 and 0), so both are skipped, and an empty value after '=' is
        // stored as "".
        for (String pair : apiName.substring(index + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    request.dataParams.put(URLDecoder.decode(pair.substring(0, eq), ApiConstant.CHARSET_UTF8),
                            URLDecoder.decode(pair.substring(eq + 1), ApiConstant.CHARSET_UTF8));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported
                }
            }
        }
    }
}

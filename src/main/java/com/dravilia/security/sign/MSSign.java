/*
 * Computes a request signature from several parts joined by the separator: the HTTP method name,
 * every system and business parameter as key=value pairs in ascending key order, and an optional
 * raw query string. The joined text is hashed with HmacSHA1 under the app secret and returned as
 * hex. The static getters choose which app key and secret to sign with from the environment mode,
 * and treat PREPARE the same as ONLINE.
 */
package com.dravilia.security.sign;

import com.dravilia.api.constants.EnvModeEnum;
import com.dravilia.security.util.HexUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名工具类
 */
public class MSSign {

    /**
     * SIGN算法中参数之间的分隔符
     */
    public static final String SEPERATOR = "&";

    private static String CURRENT_PROTOCOL_VERSION = "2.0";

    private static String APPKEY_FOR_DEBUG = "YOUR_DEBUG_APP_KEY";
    private static String APPKEY_FOR_RELEASE = "YOUR_RELEASE_APP_KEY";
    private static String SECRET_FOR_DEBUG = "YOUR_DEBUG_APP_SECRET";
    private static String SECRET_FOR_RELEASE = "YOUR_RELEASE_APP_SECRET";

    /**
     * 网关地址
     */
    private String gatewayURL = "http://dev-api.example/gw/";

    /**
     * ONLINE and PREPARE both map to the release key; any other mode, including null, falls
     * through to the debug key.
     */
    public static String getAppKey(EnvModeEnum envType) {
        return ((envType == EnvModeEnum.ONLINE) ? APPKEY_FOR_RELEASE
                : ((envType == EnvModeEnum.PREPARE) ? APPKEY_FOR_RELEASE : APPKEY_FOR_DEBUG));
    }

    public static String getSecret(EnvModeEnum envType) {
        return (envType == EnvModeEnum.ONLINE) ? SECRET_FOR_RELEASE
                : ((envType == EnvModeEnum.PREPARE) ? SECRET_FOR_RELEASE : SECRET_FOR_DEBUG);
    }

    /**
     * Example: method GET, systemParams {b=2}, businessParams {a=1} and urlQuery x=y produce the
     * text GET&a=1&b=2&x=y before hashing. Null or empty maps add nothing, and a null value is
     * appended as the text null.
     */
    public static String sign(String method, String v, Map<String, String> systemParams,
                              Map<String, String> businessParams, String urlQuery, String appSecret) {
        // 签名参数的集合
        TreeMap<String, String> treeMap = new TreeMap<String, String>();

        // TreeMap可以自动排序
        if (systemParams != null && systemParams.size() > 0) {
            treeMap.putAll(systemParams);
        }
        if (businessParams != null && businessParams.size() > 0) {
            // Business parameters are added second, so on a duplicate key their value replaces the
            // system one.
            treeMap.putAll(businessParams);
        }

        StringBuilder sb = new StringBuilder(128);

        sb.append(method);
        for (Entry<String, String> entry : treeMap.entrySet()) {
            sb.append(SEPERATOR).append(entry.getKey());
            sb.append("=").append(entry.getValue());
        }

        if (urlQuery != null) {
            sb.append(SEPERATOR).append(urlQuery);
        }

        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec key = new SecretKeySpec(appSecret.getBytes("utf-8"), "HmacSHA1");
            mac.init(key);
            // HmacSHA1摘要结果转为十六进制字符串
            byte[] bytes = mac.doFinal(sb.toString().getBytes("utf-8"));

            return HexUtil.byte2HexStr(bytes);
        } catch (UnsupportedEncodingException e) {
            // Encoding, algorithm and key errors are rethrown unchecked, so callers see no checked
            // exceptions.
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 提供了支持的http请求类型
     */
    public enum HttpMethod {

        /**
         * get请求类型
         */
        GET,

        /**
         * post请求类型
         */
        POST;

    }
}

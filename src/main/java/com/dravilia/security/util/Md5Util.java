/*
 * Hashes a string with MD5 and returns the digest as a hex string from HexUtil, returning null for
 * null input.
 */
package com.dravilia.security.util;

import com.dravilia.common.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5信息摘要工具类。
 */
public class Md5Util {
    /**
     * 日志标记
     */
    private final static String TAG = "ApiSDK.Md5Util";

    /**
     * 对字符串进行MD5信息摘要提取，返回摘要的Hash码值<br>
     * 对字符串进行MD5信息摘要提取，返回摘要的Hash码值。摘要算法：MD5。摘要结果使用16进制字符串表示。</p>
     *
     * @param string
     *            输入字符串
     * @return 输入字符串的Hash码的16进制字符串表示
     * @throws NoSuchAlgorithmException
     *             获取MessageDigest异常
     */
    public static String getMd5(String string) throws NoSuchAlgorithmException {
        if (string == null) {
            return null;
        }

        MessageDigest digest;
        String result = null;
        try {
            // A missing MD5 provider is logged and then rethrown unchanged to the caller.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.warning(TAG, "get MD5 Digest failed.", e);
            throw e;
        }
        if (digest != null) {
            digest.reset();
            // getBytes without a charset uses the platform default charset, so the same text may
            // hash differently where that default differs.
            digest.update(string.getBytes());
            byte[] byteData = digest.digest();
            result = HexUtil.byte2HexStr(byteData);
        }
        return result;
    }
}

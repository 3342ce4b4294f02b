/*
 * Static conversions between byte arrays and lowercase hex text, two characters per byte.
 */
package com.dravilia.security.util;

/**
 * 十六进制字符串与字节数组互转。
 */
public class HexUtil {

    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /**
     * 字节数组转为小写十六进制字符串，每字节两位
     */
    public static String byte2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops the sign bits: byte -86 gives (-86 >> 4) & 0x0f = 10
            // and -86 & 0x0f = 10, so it prints "aa".
            sb.append(HEX_CHARS[(b >> 4) & 0x0f]).append(HEX_CHARS[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串（大小写均可）转为字节数组
     */
    public static byte[] hexStr2Bytes(String hexStr) {
        // An odd-length string loses its last character, so "abc" yields one byte. Each pair
        // parses as 0 to 255 and is then narrowed, so "ff" becomes -1.
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

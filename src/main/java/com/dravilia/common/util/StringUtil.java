/*
 * Static string checks that accept null; the private constructor prevents instances.
 */
package com.dravilia.common.util;

/**
 * 字符串工具类
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * null or "" is empty; whitespace is not.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * null, "" or whitespace only.
	 */
	public static boolean isBlank(String str) {
		// trim removes every character up to U+0020, so strings made only of control characters
		// also count as blank.
		return str == null || str.trim().length() == 0;
	}
}

/*
 * Turns a millisecond timestamp string into an order display time, falling back to the raw text.
 */
package com.dravilia.express.ui;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 订单时间显示
 */
public class TimeFormatUtils {

	/**
	 * 毫秒时间（字符串）转为"yyyy-MM-dd HH:mm"，例如"1450000000000"在东八区得到"2015-12-13 17:46"（按设备时区）。
	 * 不是数字的文本原样返回，null或空返回""。
	 */
	public static String format(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		try {
			// Surrounding whitespace is trimmed, so " 1450000000000 " still parses. Decimals or
			// values outside the long range throw and return the original text.
			long millis = Long.parseLong(time.trim());
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}

/*
 * Static helpers for display text. They convert a map location to an Address, format durations and
 * phone and card numbers, mask them, read the app version and convert a yuan amount to cents. The
 * phone helpers share the isMobile, isCityPhone and isAreaPhone patterns, which decide which
 * layout or mask applies; a string that matches none of them passes through unchanged.
 */
package com.dravilia.express.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dravilia.express.model.Address;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtils {

	/**
	 * 返回所需要的Address类型对象
	 */
	public static Address toAddress(AMapLocation loc) {
		Address addr = new Address();
		addr.lat = loc.getLatitude();
		addr.lng = loc.getLongitude();
		addr.city = loc.getCity();
		addr.cityCode = loc.getCityCode();
		addr.province = loc.getProvince();
		addr.district = loc.getDistrict();
		addr.street = loc.getStreet();
		addr.poiName = loc.getPoiName();
		return addr;
	}

	/**
	 * @return 分:秒，形如：12:00
	 */
	public static String formatDuration(long second) {
		// Hours are dropped and only the remainder within the hour is shown, so 3725 seconds gives
		// 02:05 and 3600 gives 00:00.
		long hour = 3600;
		long left = second % hour;
		long minute = left / 60;
		long s = left % 60;

		return String.format("%02d:%02d", minute, s);
	}
	
	/**
	 * 获取当前版本
	 */
	public static String getAppVersion(Context context) {
		// The result is versionName, a dot, then versionCode. If the package is not found, the
		// parts fall back to unknown and 0.
		return getVersionName(context) + "." + getVersionCode(context);
	}

	/**
	 * 手机号加密
	 */
	public static String maskPhone(String phoneNumber) {
		if (null == phoneNumber) {
			phoneNumber = "";
		} else {
			if (isMobile(phoneNumber)) {
				// Only 11-digit mobile numbers are masked: the first three digits stay, digits 4
				// to 7 become ****, and the last four stay. Other strings are returned as given,
				// and null becomes an empty string.
				phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length());
			}
		}
		return phoneNumber;
	}

	public static void setTextOrEmpty(TextView view, String value) {
		if (TextUtils.isEmpty(value)) {
			view.setText("");
		} else {
			view.setText(value);
		}
	}

	/**
	 * 获取当前版本号
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 按手机号、固话格式插入空格
	 */
	public static String formatPhone(String phoneNum) {
		String format = phoneNum;

		// The checks run in order, and a later match replaces an earlier one. A mobile number
		// splits 3-4-4, a city number after its 3-digit prefix, and an area number after its
		// 4-digit prefix. A null argument throws at length().
		if (phoneNum.length() >= 3) {
			if (isMobile(phoneNum)) {
				format = phoneNum.substring(0, 3) + " " + phoneNum.substring(3, 7) + " "
						+ phoneNum.substring(7, phoneNum.length());
			}
			if (isCityPhone(phoneNum)) {
				format = phoneNum.substring(0, 3) + " " + phoneNum.substring(3, phoneNum.length());
			}

			if (isAreaPhone(phoneNum)) {
				format = phoneNum.substring(0, 4) + " " + phoneNum.substring(4, phoneNum.length());
			}
		}

		return format;
	}

	public static String getVersionName(Context context) {
		String mVersionName = "unknown";
		try {
			PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			mVersionName = mPackageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return mVersionName;
	}

	/**
	 * 银行卡号 4位显示
	 */
	public static String formatCardNumber(String cardNumber) {
		StringBuffer stringBuffer = null;
		if (null == cardNumber) {
			return "";
		}
		// Splits the number into groups of four separated by spaces: 10 characters give aaaa bbbb
		// cc. With 8 characters the trailing space is removed, giving aaaa bbbb. Fewer than four
		// characters come back unchanged.
		int length = cardNumber.length() / 4;
		if (length != 0) {
			stringBuffer = new StringBuffer("");
			for (int i = 0; i < length; i++) {
				stringBuffer.append(cardNumber.substring(i * 4, 4 + i * 4)).append(" ");
			}
			if (cardNumber.length() % 4 != 0) {
				stringBuffer.append(cardNumber.substring(4 * length, cardNumber.length()));
			} else {
				stringBuffer.setLength(stringBuffer.length() - 1);
			}
		} else {
			stringBuffer = new StringBuffer(cardNumber);
		}
		return stringBuffer.toString();
	}

	/**
	 * 银行卡号 4位显示，其余显示****
	 */
	public static String maskCardNumber(String cardNumber) {
		StringBuffer stringBuffer = null;
		if (null == cardNumber) {
			return "";
		}
		int length = cardNumber.length() / 4;
		if (length != 0) {
			stringBuffer = new StringBuffer("");
			// When the length is a multiple of four, every full group except the last becomes ****
			// and the last group is shown. Otherwise all full groups are masked and the leftover
			// characters are shown, so 10 characters give **** **** followed by the last two.
			if (cardNumber.length() % 4 == 0) {
				for (int i = 0; i < length; i++) {
					if (i == length - 1) {
						stringBuffer.append(cardNumber.substring(i * 4, 4 + i * 4));
					} else {
						stringBuffer.append("**** ");
					}
				}
			} else {
				for (int i = 0; i < length; i++) {
					stringBuffer.append("**** ");
				}
				stringBuffer.append(cardNumber.substring(4 * length, cardNumber.length()));
			}
		} else {
			stringBuffer = new StringBuffer(cardNumber);
		}
		return stringBuffer.toString();
	}

	public static boolean isMobile(String str) {
		Pattern p;
		Matcher m;
		// Matches strings of exactly 11 characters that begin with 1 and end in eight digits.
		p = Pattern.compile("^((1[0,1-9][0,1-9]))\\d{8}$"); // 验证手机号
		m = p.matcher(str);
		return m.matches();
	}

	public static boolean isCityPhone(String str) {
		// One of the listed three-digit prefixes followed by exactly eight digits, eleven
		// characters in all.
		Pattern p = Pattern
				.compile("^(010|021|022|023|024|025|026|027|028|029|852)\\d{8}");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public static boolean isAreaPhone(String str) {
		// A four-digit prefix of 0, a digit 3-9, then two digits 1-9, followed by seven or eight
		// digits.
		Pattern p = Pattern.compile("^(0[3-9][1-9]{2})\\d{7,8}");
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
	/**
	 * 金额字符串（元）转换为分
	 */
	public static Integer toCents(String amount){
    	Integer value = null;
    	
    	// Empty or null input gives null rather than 0.
    	if(TextUtils.isEmpty(amount)){
    		return value;
    	}
    	
    	String first = amount.substring(0, 1);
    	String last = amount.substring(amount.length() - 1, amount.length() - 1);
    	if(first.equals(".")){
    		// A leading dot gets a 0 in front, so .5 parses as 0.5 and gives 50.
    		amount = "0" + amount;
    	}
    	if(last.equals(".")){
    		amount = amount + "0";
    	}
    	// Double.valueOf throws NumberFormatException on non-numeric text. The rounding absorbs
    	// binary error: 0.29 * 100 comes out slightly under 29 and rounds back to 29.
    	double yuan = Double.valueOf(amount);
    	value = (int) Math.round(yuan * 100);
    	
    	return value;
    }
}

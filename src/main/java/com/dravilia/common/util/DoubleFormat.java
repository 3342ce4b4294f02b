/*
 * Uses String.format in the default locale, so format(2.5, 2) gives "2.50" with that locale's
 * decimal separator.
 */
package com.dravilia.common.util;

/**
 * 按指定的小数位数格式化double
 */
public final class DoubleFormat {
	
	public static  String format(double dou, int length ){
		

        return String.format("%." + length + "f", dou);
	}


}

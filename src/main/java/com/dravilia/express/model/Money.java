/*
 * Formats an integer amount in hundredths as a string with two decimals. On the first format a
 * null value is replaced with 0, so getValue returns 0 after that.
 */
package com.dravilia.express.model;

import java.text.DecimalFormat;

public class Money {

	private Integer value;

	public Money(Integer integer) {
		value = integer;
	}

	public Integer getValue() {
		return value;
	}

	public String toSimpleString() {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		if (value == null)
			value = Integer.valueOf(0);
		// Example: 1234 becomes "12.34". toString adds a one-character currency prefix to the same
		// text.
		return decimalFormat.format(value.intValue() / 100D);
	}

	public String toString() {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		if (value == null)
			value = Integer.valueOf(0);
		return "\uFFE5"
				+ decimalFormat.format(value.intValue() / 100D);
	}
}

/*
 * Limits a numeric text field to two decimal places and clears text that starts with a dot.
 * onTextChanged records the new text and the position where the decimals must end;
 * afterTextChanged, which Android calls after it, trims the Editable.
 */
package com.dravilia.express.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 限制输入最多两位小数，且不能以小数点开头
 */
public class DecimalInputWatcher implements TextWatcher {

	private boolean decimalFound = false;
	private int decimalLimit = 0;
	private CharSequence lastText;
	private int start, end;

	@Override
	public void afterTextChanged(Editable editable) {
		start = 0;
		end = lastText.toString().length();

		if (lastText.length() > 0) {
			if (("" + lastText.charAt(0)).equals(".")) {
				editable.delete(start, end);
			}
			if (decimalFound && lastText.length() > decimalLimit) {
				editable.delete(decimalLimit, end);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		lastText = text;
		if (lastText.length() > 1) {
			for (int i = 1; i < lastText.length(); i++) {
				if (("" + lastText.charAt(i)).equals(".")) {
					decimalFound = true;
					// i + 3 is the end of the second digit after the dot. In 12.345 the dot is at
					// index 2, so the limit is 5 and afterTextChanged keeps 12.34. The scan starts
					// at index 1, so a leading dot is not seen here.
					this.decimalLimit = i + 3;
					break;
				} else {
					decimalFound = false;
				}
			}
		}
	}
}

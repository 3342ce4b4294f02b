/*
 * Serves protocol parameter "p-dw" from a shared instance that lazily caches XState entry
 * "screen_width" and writes non-null setValue arguments back to it.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.state.XState;

public class ScreenWidthPReader implements ParamReader {
	private static ScreenWidthPReader instance;
	private String value;

	private ScreenWidthPReader() {
	}

	public static ScreenWidthPReader getInstance() {
		if (instance == null) {
			instance = new ScreenWidthPReader();
		}
		return instance;
	}

	@Override
	public String getKey() {
		return "p-dw";
	}

	@Override
	public String getValue() {
		if (value == null) {
			value = XState.getInfo("screen_width");
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		// Null is ignored, leaving the cache and the entry as they were.
		if (value != null) {
			this.value = value;
			XState.putInfo("screen_width", value);
		}
	}
}

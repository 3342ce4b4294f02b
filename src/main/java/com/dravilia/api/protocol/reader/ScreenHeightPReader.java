/*
 * Serves protocol parameter "p-dh" from a shared instance that lazily caches XState entry
 * "screen_height" and writes non-null setValue arguments back to it.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.state.XState;

public class ScreenHeightPReader implements ParamReader {
	private static ScreenHeightPReader instance;
	private String value;

	private ScreenHeightPReader() {
	}

	public static ScreenHeightPReader getInstance() {
		if (instance == null) {
			instance = new ScreenHeightPReader();
		}
		return instance;
	}

	@Override
	public String getKey() {
		return "p-dh";
	}

	@Override
	public String getValue() {
		// If XState yields null, nothing is cached and the next call reads the entry again.
		if (value == null) {
			value = XState.getInfo("screen_height");
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		if (value != null) {
			this.value = value;
			XState.putInfo("screen_height", value);
		}
	}
}

/*
 * Serves protocol parameter "p-sid" from a shared instance that lazily caches XState entry "sid"
 * and writes non-null setValue arguments back to it.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.state.XState;

public class SidPReader implements ParamReader {
	private static SidPReader instance;
	private String value;

	private SidPReader() {
	}

	public static SidPReader getInstance() {
		if (instance == null) {
			instance = new SidPReader();
		}
		return instance;
	}

	@Override
	public String getKey() {
		return "p-sid";
	}

	@Override
	public String getValue() {
		// Once filled, the field is returned without consulting XState again.
		if (value == null) {
			value = XState.getInfo("sid");
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		if (value != null) {
			this.value = value;
			XState.putInfo("sid", value);
		}
	}
}

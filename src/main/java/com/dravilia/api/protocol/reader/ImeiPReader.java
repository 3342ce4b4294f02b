/*
 * Supplies protocol parameter "p-e" from a shared instance that lazily caches XState entry "imei"
 * and writes non-null setValue arguments back to it.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.state.XState;

public class ImeiPReader implements ParamReader {
	private static ImeiPReader instance;
	private String value;

	private ImeiPReader() {
	}

	public static ImeiPReader getInstance() {
		if (instance == null) {
			instance = new ImeiPReader();
		}
		return instance;
	}

	@Override
	public String getKey() {
		return "p-e";
	}

	@Override
	public String getValue() {
		if (value == null) {
			value = XState.getInfo("imei");
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		// Null leaves both the cache and the entry unchanged.
		if (value != null) {
			this.value = value;
			XState.putInfo("imei", value);
		}
	}
}

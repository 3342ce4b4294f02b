/*
 * Supplies protocol parameter "p-s" from a shared instance that lazily caches XState entry "imsi";
 * setValue updates the cache and the entry and ignores null.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.state.XState;

public class ImsiPReader implements ParamReader {
	private static ImsiPReader instance;
	private String value;

	private ImsiPReader() {
	}

	public static ImsiPReader getInstance() {
		if (instance == null) {
			instance = new ImsiPReader();
		}
		return instance;
	}

	@Override
	public String getKey() {
		return "p-s";
	}

	@Override
	public String getValue() {
		// After the first non-null read, XState is no longer consulted.
		if (value == null) {
			value = XState.getInfo("imsi");
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		if (value != null) {
			this.value = value;
			XState.putInfo("imsi", value);
		}
	}
}

/*
 * Serves protocol parameter "p-ntype" from a shared instance that reads XState entry "netType"
 * afresh on every getValue instead of caching it.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.state.XState;

public class NetTypePReader implements ParamReader {
	private static NetTypePReader instance;
	private String value;

	private NetTypePReader() {
	}

	public static NetTypePReader getInstance() {
		if (instance == null) {
			instance = new NetTypePReader();
		}
		return instance;
	}
	
	@Override
	public String getKey() {
		return "p-ntype";
	}

	@Override
	public String getValue() {
		// Each call overwrites the field, null included.
		value = XState.getInfo("netType");
		return value;
	}

	@Override
	public void setValue(String value) {
		if (value != null) {
			this.value = value;
		}
	}
}

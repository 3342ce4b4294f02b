/*
 * Serves protocol parameter "p-pv" from one lazily created shared instance, caching the XState
 * entry "api_pv" on first read and writing each non-null update to both the cache and the entry.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.state.XState;

public class ApiProtocolVersionPReader implements ParamReader {
	private static ApiProtocolVersionPReader instance;
	private String value;

	private ApiProtocolVersionPReader() {
	}

	public static ApiProtocolVersionPReader getInstance() {
		if (instance == null) {
			instance = new ApiProtocolVersionPReader();
		}
		return instance;
	}

	@Override
	public String getKey() {
		return "p-pv";
	}

	@Override
	public String getValue() {
		if (value == null) {
			value = XState.getInfo("api_pv");
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		// Null is ignored, so the cache is never cleared.
		if (value != null) {
			this.value = value;
			XState.putInfo("api_pv", value);
		}
	}
}

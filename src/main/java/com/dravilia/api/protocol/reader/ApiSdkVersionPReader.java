/*
 * Provides protocol parameter "p-sdkv" through a singleton whose value is loaded once from XState
 * key "apiSdk_v" and kept in step with that key by setValue.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.state.XState;

public class ApiSdkVersionPReader implements ParamReader {
	private static ApiSdkVersionPReader instance;
	private String value;

	private ApiSdkVersionPReader() {
	}

	public static ApiSdkVersionPReader getInstance() {
		if (instance == null) {
			instance = new ApiSdkVersionPReader();
		}
		return instance;
	}

	@Override
	public String getKey() {
		return "p-sdkv";
	}

	@Override
	public String getValue() {
		// A null read stays uncached and is retried on the next call.
		if (value == null) {
			value = XState.getInfo("apiSdk_v");
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		if (value != null) {
			this.value = value;
			XState.putInfo("apiSdk_v", value);
		}
	}
}

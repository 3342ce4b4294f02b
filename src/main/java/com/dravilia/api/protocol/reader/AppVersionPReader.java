/*
 * Provides protocol parameter "p-appv" from a singleton that caches XState entry "appVersion"
 * after its first non-null read; setValue updates the cache and the entry together.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.state.XState;

public class AppVersionPReader implements ParamReader {
	private static AppVersionPReader instance;
	private String value;

	private AppVersionPReader() {
	}

	public static AppVersionPReader getInstance() {
		if (instance == null) {
			instance = new AppVersionPReader();
		}
		return instance;
	}

	@Override
	public String getKey() {
		return "p-appv";
	}

	@Override
	public String getValue() {
		// Once filled, the cache hides later changes made to the entry by anything but setValue.
		if (value == null) {
			value = XState.getInfo("appVersion");
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		if (value != null) {
			this.value = value;
			XState.putInfo("appVersion", value);
		}
	}
}

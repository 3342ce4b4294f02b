/*
 * Serves protocol parameter "p-lat" from a shared instance that caches XState entry "lat";
 * setValue writes non-null values to the cache and the entry.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.common.util.StringUtil;
import com.dravilia.state.XState;

public class LocationLatPReader implements ParamReader {
	private static LocationLatPReader instance;
	private String value;

	private LocationLatPReader() {
	}

	public static LocationLatPReader getInstance() {
		if (instance == null) {
			instance = new LocationLatPReader();
		}
		return instance;
	}

	@Override
	public String getKey() {
		return "p-lat";
	}

	@Override
	public String getValue() {
		if (value == null) {
			String latitude = XState.getInfo("lat");
			// Only values that StringUtil.isNotEmpty accepts are cached; otherwise null is
			// returned and XState is read again on the next call.
			if (StringUtil.isNotEmpty(latitude)) {
				value = latitude;
			}
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		if (value != null) {
			this.value = value;
			XState.putInfo("lat", value);
		}
	}
}

/*
 * Serves protocol parameter "p-lng" from a shared instance that caches XState entry "lng";
 * setValue writes non-null values to the cache and the entry.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.common.util.StringUtil;
import com.dravilia.state.XState;

public class LocationLngPReader implements ParamReader {
	private static LocationLngPReader instance;
	private String value;

	private LocationLngPReader() {
	}

	public static LocationLngPReader getInstance() {
		if (instance == null) {
			instance = new LocationLngPReader();
		}
		return instance;
	}

	@Override
	public String getKey() {
		return "p-lng";
	}

	@Override
	public String getValue() {
		if (value == null) {
			String longitude = XState.getInfo("lng");
			// Only values that StringUtil.isNotEmpty accepts are cached; otherwise null is
			// returned and XState is read again on the next call.
			if (StringUtil.isNotEmpty(longitude)) {
				value = longitude;
			}
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		if (value != null) {
			this.value = value;
			XState.putInfo("lng", value);
		}
	}
}

/*
 * Serves protocol parameter "p-devid" from a shared instance backed by XState entry "deviceId":
 * getValue loads it only while the cached field is null, and setValue stores non-null values in
 * both places.
 */
package com.dravilia.api.protocol.reader;

import com.dravilia.state.XState;

public class DeviceIdPReader implements ParamReader {
	private static DeviceIdPReader instance;
	private String value;

	private DeviceIdPReader() {
	}

	public static DeviceIdPReader getInstance() {
		if (instance == null) {
			instance = new DeviceIdPReader();
		}
		return instance;
	}

	@Override
	public String getKey() {
		return "p-devid";
	}

	@Override
	public String getValue() {
		if (value == null) {
			value = XState.getInfo("deviceId");
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		if (value != null) {
			this.value = value;
			XState.putInfo("deviceId", value);
		}
	}
}

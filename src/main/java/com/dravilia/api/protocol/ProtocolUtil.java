/*
 * Keeps a static registry that maps protocol parameter keys to their reader singletons. It is
 * filled once when the class loads and answers whether a key is registered. Each key comes from
 * its reader's getKey(); if two readers returned the same key, the HashMap would keep only the
 * later one.
 */
package com.dravilia.api.protocol;

import com.dravilia.api.protocol.reader.ApiProtocolVersionPReader;
import com.dravilia.api.protocol.reader.ApiSdkVersionPReader;
import com.dravilia.api.protocol.reader.AppVersionPReader;
import com.dravilia.api.protocol.reader.DeviceIdPReader;
import com.dravilia.api.protocol.reader.ImeiPReader;
import com.dravilia.api.protocol.reader.ImsiPReader;
import com.dravilia.api.protocol.reader.LocationLatPReader;
import com.dravilia.api.protocol.reader.LocationLngPReader;
import com.dravilia.api.protocol.reader.NetTypePReader;
import com.dravilia.api.protocol.reader.ParamReader;

import java.util.HashMap;

/**
 * 登记协议参数key及其读取器的工具类
 * 
 */
public class ProtocolUtil {

	private static final String TAG = "ApiSDK.ProtocolUtil";
	
	
	private static HashMap<String, ParamReader> paramReaders = new HashMap<String, ParamReader>();

	static {

		paramReaders.put(ApiProtocolVersionPReader.getInstance().getKey(),
				ApiProtocolVersionPReader.getInstance());
		paramReaders.put(ApiSdkVersionPReader.getInstance().getKey(),
				ApiSdkVersionPReader.getInstance());
		paramReaders.put(AppVersionPReader.getInstance().getKey(),
				AppVersionPReader.getInstance());
		// "p-apiv" is registered with no reader, yet containKey still reports it as known.
		paramReaders.put("p-apiv", null);
		paramReaders.put(DeviceIdPReader.getInstance().getKey(),
				DeviceIdPReader.getInstance());
		paramReaders.put(ImeiPReader.getInstance().getKey(),
				ImeiPReader.getInstance());
		paramReaders.put(ImsiPReader.getInstance().getKey(),
				ImsiPReader.getInstance());
		paramReaders.put(LocationLngPReader.getInstance().getKey(),
				LocationLngPReader.getInstance());
		paramReaders.put(LocationLatPReader.getInstance().getKey(),
				LocationLatPReader.getInstance());
		paramReaders.put(NetTypePReader.getInstance().getKey(),
				NetTypePReader.getInstance());

	}

	/**
	 * Checks key membership only: a key counts as known even when its reader is null, and any
	 * unregistered key returns false.
	 */
	public static boolean containKey(String key) {
		return paramReaders.containsKey(key);
	}

}

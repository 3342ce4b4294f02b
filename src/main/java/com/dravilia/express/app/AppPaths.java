package com.dravilia.express.app;

import android.os.Environment;

public class AppPaths {

	public static String overrideDir = null;

	/**
	 * Built once at class load. For example, tempDir is the storage root plus
	 * "/data/com.dravilia.express/temp/".
	 */
	public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();
	public static final String cameraDir = storageRoot + "/DCIM/Camera/";
	public static final String appDataDir = storageRoot + "/data/com.dravilia.express/";
	public static final String tempDir = appDataDir + "temp/";
	public static final String logDir = tempDir + "log";

}

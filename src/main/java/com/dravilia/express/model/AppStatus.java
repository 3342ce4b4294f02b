/*
 * Keeps one status value for the whole process, starting as not logged in, and checks whether this
 * app's process is in the foreground.
 */
package com.dravilia.express.model;

import android.app.ActivityManager;
import android.content.Context;

import com.dravilia.express.status.AppStatusType;

import java.util.Iterator;
import java.util.List;

public class AppStatus {

	public static AppStatusType sAppStatus = AppStatusType.APP_STATUS_NOT_LOGIN;

	public AppStatus() {
	}

	/**
	 * Scans the running processes for one whose name equals the package name and whose importance
	 * is IMPORTANCE_FOREGROUND. A null process list, or no such process, gives false.
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List list = activityManager.getRunningAppProcesses();
		if (list == null)
			return false;
		Iterator iterator = list.iterator();
		android.app.ActivityManager.RunningAppProcessInfo processInfo;
		// The loop exits to true only on a process that matches both the name and the importance.
		do {
			if (!iterator.hasNext())
				return false;
			processInfo = (android.app.ActivityManager.RunningAppProcessInfo) iterator
					.next();
		} while (!processInfo.processName.equals(packageName)
				|| processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		return true;
	}
}

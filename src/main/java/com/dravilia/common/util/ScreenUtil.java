/*
 * Returns the default display's size in pixels as {width, height}. It uses Display.getSize from
 * API level 13 and the older getWidth and getHeight before that.
 */
package com.dravilia.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * 
 * <pre>
 * 描 述：快速获取屏幕的宽和高
 * </pre>
 */
public class ScreenUtil {
	/**
	 * 获取屏幕的宽和高
	 * @param context
	 * @return 数组0-宽 1-高
	 */
	@SuppressLint("NewApi")
	public static int[] getScreenSize(Context context) {
		int screenWidth = 0;
		int screenHeight = 0;
		Point point = new Point();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Display.getSize arrived in API level 13, hence the branch and the NewApi suppression.
		// Both paths give the size for the current orientation, which can leave out system
		// decoration.
		if (Build.VERSION.SDK_INT >= 13) {
			wm.getDefaultDisplay().getSize(point);
			screenWidth = point.x;
			screenHeight = point.y;
		} else {
			Display d = wm.getDefaultDisplay();
			screenWidth = d.getWidth();
			screenHeight = d.getHeight();
		}
		return new int[] {screenWidth, screenHeight};
	}
}

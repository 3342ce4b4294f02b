/*
 * True only for a non-null Activity that is finishing; a null or any other Context gives false.
 */
package com.dravilia.common.ui;

import android.app.Activity;
import android.content.Context;

/**
 * 判断Activity是否正在结束
 */
public class ActivityUtil {

    public static boolean isActivityFinishing(Context context) {
        return (context != null && (context instanceof Activity) && ((Activity) context).isFinishing());
    }
}

package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the push SDK's entry point (not served). Registering makes the device's token (32
 * hex digits derived from the package name and the device's ANDROID_ID, the same on every call)
 * and hands it to the callback's onSuccess on the main thread, as a later message. Pushes arrive
 * as broadcasts, see XGPushBaseReceiver.
 */
public class XGPushManager {

	/** The last notification clicked (set by XGPushBaseReceiver), handed out once. */
	static XGPushClickedResult clickedResult;

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String token = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + androidId).getBytes())
				.toString().replace("-", "");
		// Success is always posted and onFail is never called, unlike the real SDK, whose server
		// registration can fail.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(token, 0);
				}
			}
		});
	}

	/** The notification clicked since the last call, or null. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		XGPushClickedResult result = clickedResult;
		clickedResult = null;
		return result;
	}
}

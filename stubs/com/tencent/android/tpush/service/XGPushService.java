package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push SDK's background service (not served). The app starts it after
 * registering; pushes reach the app as broadcasts (see XGPushBaseReceiver), so it has no work.
 */
public class XGPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

/*
 * Handles the result of the splash screen's automatic login. On failure it shows a toast and
 * replaces the splash with the login screen. On success it starts a navigation task to the main
 * screen, passing the splash's start time so the minimum display time still holds.
 */
package com.dravilia.express.activity;

import android.app.Activity;
import android.content.Intent;

import com.dravilia.express.order.ResultCallback;
import com.dravilia.express.ui.ActivityGuard;

class AutoLoginCallback implements ResultCallback {
	final SplashActivity splashActivity;

	AutoLoginCallback(SplashActivity splashActivity) {
		this.splashActivity = splashActivity;
	}

	@Override
	public void onFailure(int errorCode) {
		// Does nothing if the splash is already closing, so a late result opens no screen.
		if (!this.splashActivity.isFinishing()) {
			ActivityGuard.showToast(this.splashActivity.context, 1, "登录失败");
			Intent intent = new Intent(this.splashActivity.context, LoginActivity.class);
			this.splashActivity.context.startActivity(intent);
			((Activity) this.splashActivity.context).finish();
		}
	}

	@Override
	public void onSuccess(Object result) {
		if (!this.splashActivity.isFinishing()) {
			new SplashNavigationTask(this.splashActivity.context, this.splashActivity.startTime, StartDestination.MAIN).execute();
		}
	}
}

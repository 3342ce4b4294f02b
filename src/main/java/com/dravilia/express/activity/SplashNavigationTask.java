/*
 * Waits in the background until two seconds have passed since the given start time. Then, on the
 * main thread, it opens the login or main screen and finishes the calling activity.
 */
package com.dravilia.express.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

class SplashNavigationTask extends AsyncTask<Void, Void, Void> {
	private Context context = null;
	private long startTime;

	private StartDestination destination;

	SplashNavigationTask(Context context, long startTime, StartDestination dest) {
		this.context = context;
		this.startTime = startTime;
		destination = dest;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Polls every 100 ms. Started 1.5 s after startTime, it waits about 0.5 s; started more
		// than 2 s after, it returns at once.
		while (System.currentTimeMillis() - startTime < 2000L) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// ignored
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		Intent intent = (destination == StartDestination.LOGIN)
				? new Intent(this.context, LoginActivity.class)
				: new Intent(this.context, MainActivity.class);
		// The context must be an Activity, because it is cast so the splash can be finished.
		this.context.startActivity(intent);
		((Activity) this.context).finish();
	}
}

/*
 * Runs a background loop that asks for a location every 20 seconds and sends each fix to the
 * server; the same object serves as the location callback. The main screen starts it and stops it
 * by clearing the running flag.
 */
package com.dravilia.express.activity;

import com.dravilia.express.model.Address;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.service.LocationCallback;
import com.dravilia.express.service.LocationService;

class LocationPollingThread extends Thread implements LocationCallback {

	/**
	 * Volatile so that a false written from the UI thread is seen by the loop, which checks it
	 * only after each sleep ends.
	 */
	private volatile boolean running = true;

	final MainActivity activity;

	LocationPollingThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationStart() {

	}

	@Override
	public void onLocationSuccess(Address address) {
		ExpressApi.updateLocation(this.activity, address.getLat(), address.getLng(), new ApiUiCallback());
	}

	@Override
	public void onLocationTimeout() {

	}

	@Override
	public boolean isTimedOut() {
		return false;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		final LocationService locationService = LocationService.getInstance(null);
		while (running) {
			try {
				// The request and its timeout Handler need a Looper: they run on the main thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						locationService.requestLocation(LocationPollingThread.this, false, true);
					}
				});
				Thread.currentThread().sleep(20 * 1000L);
			} catch (InterruptedException e) {
				// ignore
			}
		}
		// Detaches this callback from the location service once the loop ends.
		locationService.clearCallback();
	}
}

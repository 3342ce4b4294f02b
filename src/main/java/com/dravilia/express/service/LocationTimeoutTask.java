/*
 * Runs five seconds after a location request. If the current callback agrees it has timed out, it
 * stops updates and reports the timeout.
 */
package com.dravilia.express.service;

class LocationTimeoutTask implements Runnable {
	final LocationService owner;

	LocationTimeoutTask(LocationService owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.callback != null && owner.callback.isTimedOut()) {
			owner.locationManager.removeUpdates(owner);
			owner.callback.onLocationTimeout();
		}
	}

}

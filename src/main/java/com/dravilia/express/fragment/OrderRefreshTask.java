/*
 * Runs on the scheduler thread each second and only moves the work to the UI thread, where
 * OrderCleanupTask touches the adapter and executor.
 */
package com.dravilia.express.fragment;

class OrderRefreshTask implements Runnable {

	final ReceivedOrderLoader loader;

	OrderRefreshTask(ReceivedOrderLoader loader) {
		super();
		this.loader = loader;
	}

	public void run() {
		loader.fragment.activity.runOnUiThread(new OrderCleanupTask(this));
	}
}

/*
 * Runs on the UI thread at each tick. It drops expired orders from the received-order adapter.
 * Once the adapter is empty, it shuts down the fragment's shared scheduled executor and clears the
 * field, which ends the ticks.
 */
package com.dravilia.express.fragment;

class OrderCleanupTask implements Runnable {

	final OrderRefreshTask refreshTask;

	OrderCleanupTask(OrderRefreshTask refreshTask) {
		super();
		this.refreshTask = refreshTask;
	}

	public void run() {
		refreshTask.loader.fragment.orderAdapter.removeExpiredOrders();
		if (refreshTask.loader.fragment.orderAdapter.isEmpty()
				&& refreshTask.loader.fragment.orderExecutor != null) {
			refreshTask.loader.fragment.orderExecutor.shutdownNow();
			// Clearing the field lets ReceivedOrderLoader create a fresh executor on the next
			// non-empty result.
			refreshTask.loader.fragment.orderExecutor = null;
		}
	}
}

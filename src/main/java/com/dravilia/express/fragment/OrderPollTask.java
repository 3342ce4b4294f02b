/*
 * Runs every 20 seconds on the search executor: it requests waiting orders, then queues
 * PollStopTask on the UI thread.
 */
package com.dravilia.express.fragment;

class OrderPollTask implements Runnable {

	final ReceivedOrderFragment fragment;

	OrderPollTask(ReceivedOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshOrders(false);
		fragment.activity.runOnUiThread(new PollStopTask(this));
	}
}

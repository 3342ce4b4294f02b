/*
 * Posted to the UI thread by OrderPollTask so that stopSearchingIfEmpty reads the adapter on the
 * main thread.
 */
package com.dravilia.express.fragment;

class PollStopTask implements Runnable {

	final OrderPollTask pollTask;

	PollStopTask(OrderPollTask pollTask) {
		this.pollTask = pollTask;
	}

	@Override
	public void run() {
		// 当订单为空时，停止轮询
		pollTask.fragment.stopSearchingIfEmpty();

	}
}

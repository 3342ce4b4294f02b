/*
 * Turns a chosen taskId into an ExpressApi.acceptOrder call. A new OrderAcceptCallback is made for
 * each request, so every reply is checked against its own task id.
 */
package com.dravilia.express.fragment;

import com.dravilia.express.callback.TaskListener;
import com.dravilia.express.order.ExpressApi;

class OrderAcceptListener implements TaskListener {

	final ReceivedOrderFragment fragment;

	OrderAcceptListener(ReceivedOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(String taskId) {
		// Sends an accept request for taskId; OrderAcceptCallback handles the reply.
		ExpressApi.acceptOrder(fragment.activity, taskId, new OrderAcceptCallback(fragment, fragment.activity, taskId));
	}
}

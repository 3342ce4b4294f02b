package com.dravilia.express.fragment;

import com.dravilia.express.callback.TaskListener;
import com.dravilia.express.order.ExpressApi;

class TaskStatusListener implements TaskListener {

	final ReceivedOrderFragment fragment;

	TaskStatusListener(ReceivedOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(String taskId) {
		// Sends an accept request for taskId; TaskStatusCallback handles the reply.
		ExpressApi.acceptOrder(fragment.activity, taskId, new TaskStatusCallback(fragment, fragment.activity, taskId));
	}
}

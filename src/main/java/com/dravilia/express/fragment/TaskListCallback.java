/*
 * Passes the task list API result to the TaskFragment's adapter. Replacing its orders also posts
 * the unfinished count. Nothing happens when the activity is finishing or the result is not a
 * List.
 */
package com.dravilia.express.fragment;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.ui.ActivityGuard;

import java.util.List;

class TaskListCallback extends ApiUiCallback {

	final TaskFragment fragment;

	TaskListCallback(TaskFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ApiResponse response, Object reqContext, Object result) {
		super.onSuccess(response, reqContext, result);
		if (ActivityGuard.isActivityFinishing(fragment.activity))
			return;
		if (result != null && (result instanceof List)) {
			List list = (List) result;
			// An empty list is accepted and clears the adapter.
			fragment.taskAdapter.setOrders(list);
		}
	}
}

package com.dravilia.express.fragment;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.ui.ActivityGuard;

import java.util.List;

class TaskListCallback extends ApiUiCallback {

	final TaskFragment fragment;

	TaskListCallback(TaskFragment taskfragment) {
		super();
		fragment = taskfragment;
	}

	/**
	 * Results are ignored once the activity is finishing.
	 */
	@Override
	public void onSuccess(ApiResponse apiresponse, Object obj, Object obj1) {
		super.onSuccess(apiresponse, obj, obj1);
		if (ActivityGuard.isActivityFinishing(fragment.activity))
			return;
		// A null or non-list reply leaves the current task list unchanged.
		if (obj1 != null && (obj1 instanceof List)) {
			List list = (List) obj1;
			fragment.taskAdapter.setOrders(list);
		}
	}
}

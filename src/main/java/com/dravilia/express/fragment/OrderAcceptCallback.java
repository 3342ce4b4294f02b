/*
 * Handles the reply to an accept request made for one taskId on behalf of ReceivedOrderFragment.
 * If the reply echoes the same task id, the order is removed from the adapter, the fragment's
 * orderExecutor is shut down once the list is empty, and "task_list_status_changed" is posted on
 * the default EventBus. Every other outcome calls stopSearchingIfEmpty. Both paths run the
 * ApiUiCallback handling first and stop there if the fragment's activity is finishing.
 */
package com.dravilia.express.fragment;

import android.content.Context;

import de.greenrobot.event.EventBus;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.ui.ActivityGuard;

class OrderAcceptCallback extends ApiUiCallback {
	final ReceivedOrderFragment fragment;

	private String taskId;

	public OrderAcceptCallback(ReceivedOrderFragment fragment, Context context, String taskId) {
		super(context);
		this.fragment = fragment;
		this.taskId = taskId;
	}

	@Override
	public void notifyFailure(ApiResponse response, Object tag) {
		super.notifyFailure(response, tag);
		// This check runs after super, so the base handling always happens, but the fragment is
		// left alone once its activity is going away.
		if (ActivityGuard.isActivityFinishing(fragment.activity)) {
			return;
		}
		fragment.stopSearchingIfEmpty();
	}

	@Override
	public void onSuccess(ApiResponse response, Object tag, Object returnData) {
		super.onSuccess(response, tag, returnData);
		if (ActivityGuard.isActivityFinishing(fragment.activity)) {
			return;
		}
		// Any other result, like a failure, falls back to stopSearchingIfEmpty.
		if (!(returnData instanceof String)) {
			fragment.stopSearchingIfEmpty();
			return;
		}
		String returnTaskId = (String) returnData;
		// Acceptance counts only when the backend echoes the same task id; then the order leaves
		// the list and orderExecutor stops once the list is empty.
		if (returnTaskId.equals(taskId)) {
			fragment.orderAdapter.removeOrder(taskId);
			if (fragment.orderAdapter.isEmpty() && fragment.orderExecutor != null) {
				// shutdownNow interrupts running tasks and drops queued ones; the field is then
				// cleared so no stale executor is kept.
				fragment.orderExecutor.shutdownNow();
				fragment.orderExecutor = null;
			}
			EventBus.getDefault().post("task_list_status_changed");
		} else {
			fragment.stopSearchingIfEmpty();
		}
	}
}

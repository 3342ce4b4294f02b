/*
 * Handles the API reply for received orders; every UI step is skipped while the activity is
 * finishing. A failure or a non-List result calls stopSearchingIfEmpty. A List result does the
 * same when it is empty and allowEmpty is false. Otherwise the loader stops the loading animation,
 * shows the list, resets the adapter timer and loads the orders. It then starts or stops a
 * one-second refresh schedule on the fragment's executor, depending on whether the adapter holds
 * orders.
 */
package com.dravilia.express.fragment;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.ui.ActivityGuard;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class ReceivedOrderLoader extends ApiUiCallback {

	/**
	 * When false, an empty list is handled like a failure. When true, an empty list is shown and
	 * clears the adapter.
	 */
	private boolean allowEmpty;
	final ReceivedOrderFragment fragment;

	public ReceivedOrderLoader(ReceivedOrderFragment fragment,
			Context context, boolean allowEmpty) {
		super(context);
		this.fragment = fragment;
		this.allowEmpty = allowEmpty;
	}

	@Override
	public void notifyFailure(ApiResponse response, Object reqContext) {
		super.notifyFailure(response, reqContext);
		if (!ActivityGuard.isActivityFinishing(fragment.activity))
			fragment.stopSearchingIfEmpty();
	}

	@Override
	public void onSuccess(ApiResponse response, Object reqContext, Object result) {
		super.onSuccess(response, reqContext, result);
		if (ActivityGuard.isActivityFinishing(fragment.activity))
			return;
		if (result instanceof List) {
			List list = (List) result;
			if (!allowEmpty && list.isEmpty()) {
				fragment.stopSearchingIfEmpty();
			} else {
				if (fragment.loadingAnimation != null) {
					fragment.loadingAnimation.stop();
					fragment.loadingAnimation = null;
				}
				fragment.showOrderList();
				fragment.orderAdapter.resetTimer();
				fragment.orderAdapter.setOrders(list);
				// Tick the list once per second while it still holds orders
				if (!fragment.orderAdapter.isEmpty()) {
					// The executor is created lazily with its one tick, and reused until the list
					// empties.
					if (fragment.orderExecutor == null) {
						fragment.orderExecutor = Executors
								.newSingleThreadScheduledExecutor();
						fragment.orderExecutor
								.scheduleAtFixedRate(new OrderRefreshTask(this),
										0L, 1L, TimeUnit.SECONDS);
					}
				} else if (fragment.orderExecutor != null) {
					// An empty result stops any ticking left over from an earlier non-empty
					// result.
					fragment.orderExecutor.shutdownNow();
					fragment.orderExecutor = null;
				}
			}
		} else {
			fragment.stopSearchingIfEmpty();
		}
	}
}

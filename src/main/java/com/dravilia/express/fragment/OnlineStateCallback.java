/*
 * Handles the backend's reply to sendOnlineStatus. A Boolean true means the change was accepted,
 * so the requested status is broadcast and, for ON_LINE, the searching panel and its polling
 * start.
 */
package com.dravilia.express.fragment;

import android.content.Context;

import de.greenrobot.event.EventBus;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.status.DriverStatus;
import com.dravilia.express.ui.ActivityGuard;

class OnlineStateCallback extends ApiUiCallback {
	final ReceivedOrderFragment fragment;

	/**
	 * The status that was requested; the reply carries only success or failure, so this is the
	 * value that gets reposted.
	 */
	private DriverStatus onlineState;

	public OnlineStateCallback(ReceivedOrderFragment fragment, Context context, DriverStatus onlineState) {
		super(context);
		this.fragment = fragment;
		this.onlineState = onlineState;
	}

	@Override
	public void onSuccess(ApiResponse response, Object tag, Object returnData) {
		super.onSuccess(response, tag, returnData);
		if (ActivityGuard.isActivityFinishing(fragment.activity)) {
			return;
		}
		// A false result or any other return type leaves the screen as it was.
		if (returnData instanceof Boolean) {
			boolean result = (Boolean) returnData;
			if (result) {
                EventBus.getDefault().post(onlineState);
                // Search polling starts only for ON_LINE; other states are only passed to EventBus.getDefault().post.
                if(onlineState == DriverStatus.ON_LINE){
                	fragment.showSearching();
                }
			}
		}
	}
}

/*
 * Handles the driver-record reply that loadOnlineStatus requests at startup. It broadcasts the
 * driver's status on EventBus, then shows either the searching panel or the not-online state.
 */
package com.dravilia.express.fragment;

import de.greenrobot.event.EventBus;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.model.ExpressMan;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.status.DriverStatus;
import com.dravilia.express.ui.ActivityGuard;

class ExpressManCallback extends ApiUiCallback {

	final ReceivedOrderFragment fragment;

	ExpressManCallback(ReceivedOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ApiResponse response, Object tag, Object returnData) {
		super.onSuccess(response, tag, returnData);
		if (ActivityGuard.isActivityFinishing(fragment.activity)) {
			return;
		}
		if (returnData instanceof ExpressMan) {
			ExpressMan expMan = (ExpressMan) returnData;
			DriverStatus status = DriverStatus.fromCode(expMan.status);
			// Subscribers such as ReceivedOrderFragment.onEventMainThread also react to this post.
			EventBus.getDefault().post(status);

			// Any value other than ON_LINE, null included, takes the not-online path.
			if (status == DriverStatus.ON_LINE) { // 已上线
				fragment.showSearching();
			} else {
				fragment.showNotOnline();
			}
		}
	}
}

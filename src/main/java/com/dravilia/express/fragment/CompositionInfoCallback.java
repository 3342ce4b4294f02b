/*
 * Handles the reply to the composition-status request made by showNotOnline. Unless the activity
 * is finishing, it maps the reply's status code to a CompositionStatus and has the fragment draw
 * that state on its status panel.
 */
package com.dravilia.express.fragment;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.model.CompostionInfo;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.status.CompositionStatus;
import com.dravilia.express.ui.ActivityGuard;

class CompositionInfoCallback extends ApiUiCallback {

	final ReceivedOrderFragment fragment;

	CompositionInfoCallback(ReceivedOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ApiResponse response, Object tag, Object returnData) {
		super.onSuccess(response, tag, returnData);
		if (ActivityGuard.isActivityFinishing(fragment.activity)) {
			return;
		}
		if (returnData instanceof CompostionInfo) {
			CompostionInfo info = (CompostionInfo) returnData;
			CompositionStatus status = CompositionStatus.fromCode(info.compostionStatus);
			// A code that fromCode turns into null leaves the screen unchanged.
			if (status != null)
				fragment.showCompositionStatus(status, info);
		}
	}
}

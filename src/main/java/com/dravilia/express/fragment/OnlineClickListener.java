/*
 * Tap handler on the status image in the WAITING_ONLINE state; it asks the backend to set the
 * driver ON_LINE.
 */
package com.dravilia.express.fragment;

import android.view.View;

import com.dravilia.express.status.DriverStatus;

class OnlineClickListener implements View.OnClickListener {

	final ReceivedOrderFragment fragment;

	OnlineClickListener(ReceivedOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.sendOnlineStatus(DriverStatus.ON_LINE);
	}
}

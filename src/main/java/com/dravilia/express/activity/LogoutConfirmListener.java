/*
 * Positive-button handler for the logout dialog. It sends the logout request, using the main
 * screen as both the target and the context of the callback that completes logout.
 */
package com.dravilia.express.activity;

import android.content.DialogInterface;

import com.dravilia.express.order.ExpressApi;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	LogoutConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		ExpressApi.logout(this.activity, new LogoutCallback(this.activity, this.activity));
	}
}

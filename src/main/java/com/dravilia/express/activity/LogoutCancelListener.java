/*
 * Negative-button handler for the logout dialog; pressing it closes the dialog and leaves the user
 * logged in.
 */
package com.dravilia.express.activity;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	LogoutCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

	}
}

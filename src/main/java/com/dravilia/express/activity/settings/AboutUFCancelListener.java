/*
 * Handles the hotline dialog's cancel button, which only dismisses the dialog and leaves the about
 * screen open.
 */
package com.dravilia.express.activity.settings;

import android.content.DialogInterface;

class AboutUFCancelListener implements DialogInterface.OnClickListener {
	final AboutUFActivity activity;
	AboutUFCancelListener(AboutUFActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

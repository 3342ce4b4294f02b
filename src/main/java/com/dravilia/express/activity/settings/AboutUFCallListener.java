/*
 * Handles the hotline dialog's confirm button: it passes the activity and the number held in a
 * string resource to ActivityGuard.dial, then dismisses the dialog.
 */
package com.dravilia.express.activity.settings;

import android.content.DialogInterface;

import com.dravilia.express.R;
import com.dravilia.express.ui.ActivityGuard;

class AboutUFCallListener implements DialogInterface.OnClickListener {
	final AboutUFActivity activity;
	AboutUFCallListener(AboutUFActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityGuard.dial(activity, activity.getString(R.string.activity_bout_ufan_call_number));
		dialog.dismiss();
	}

}

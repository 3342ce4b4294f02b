/*
 * Stores the fetched profile on the main screen and shows its real name in the drawer. A profile
 * with an empty display number is discarded, which leaves the stored profile null.
 */
package com.dravilia.express.activity;

import android.content.Context;
import android.text.TextUtils;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.model.ExpressMan;
import com.dravilia.express.order.ApiUiCallback;

public class UserInfoCallback extends ApiUiCallback {

	final MainActivity activity;

	public UserInfoCallback(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(ApiResponse response, Object extra, Object result) {
		super.onSuccess(response, extra, result);
		// Ignores results that are not an ExpressMan or that arrive after the screen has started
		// finishing.
		if (!this.activity.isFinishing() && result instanceof ExpressMan) {
			this.activity.expressMan = (ExpressMan) result;
			if (TextUtils.isEmpty(this.activity.expressMan.userDisplayNo)) {
				this.activity.expressMan = null;
			} else {
				this.activity.nameText.setText(this.activity.expressMan.realName);
			}
		}
	}
}

package com.dravilia.express.activity.account;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.model.ExpressMan;
import com.dravilia.express.order.ApiUiCallback;

/**
 * Fills AccountSettingsdActivity when its data had to be fetched. The result is read from tag, not
 * from data.
 */
public class AccountInfoCallback extends ApiUiCallback {

	final AccountSettingsdActivity activity;

	public AccountInfoCallback(AccountSettingsdActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(ApiResponse apiResponse, Object data, Object tag) {
		super.onSuccess(apiResponse, data, tag);
		if (!activity.isFinishing()) {
			// A tag that is not an ExpressMan leaves expressMan as it was.
			if (tag instanceof ExpressMan) {
				activity.expressMan = (ExpressMan) tag;
			}
			if (activity.expressMan != null) {
				activity.fillData();
			}
		}
	}

}

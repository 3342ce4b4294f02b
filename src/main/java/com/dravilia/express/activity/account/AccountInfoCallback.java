package com.dravilia.express.activity.account;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.model.ExpressMan;
import com.dravilia.express.order.ApiUiCallback;

/**
 * Fills AccountSettingsdActivity when its data had to be fetched. The profile is read from result,
 * not from reqContext.
 */
public class AccountInfoCallback extends ApiUiCallback {

	final AccountSettingsdActivity activity;

	public AccountInfoCallback(AccountSettingsdActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(ApiResponse apiResponse, Object reqContext, Object result) {
		super.onSuccess(apiResponse, reqContext, result);
		if (!activity.isFinishing()) {
			// A result that is not an ExpressMan leaves expressMan as it was.
			if (result instanceof ExpressMan) {
				activity.expressMan = (ExpressMan) result;
			}
			if (activity.expressMan != null) {
				activity.fillData();
			}
		}
	}

}

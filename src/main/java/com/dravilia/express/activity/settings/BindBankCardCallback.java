/*
 * Reacts to a successful bank account binding: after the base ApiUiCallback handling, it shows a
 * success toast and closes BoundBankCardActivity, unless that activity is already finishing.
 */
package com.dravilia.express.activity.settings;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.common.log.Logger;
import com.dravilia.express.order.ApiUiCallback;

public class BindBankCardCallback extends ApiUiCallback {
	final BoundBankCardActivity activity;
	
	public BindBankCardCallback(BoundBankCardActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	@Override
	public void onSuccess(ApiResponse response, Object reqContext, Object result) {
		super.onSuccess(response, reqContext, result);
		if(!activity.isFinishing()){
			// An exception from the toast or finish is logged at debug level and not rethrown.
			try{
				activity.showToast("绑定银行卡成功");
				activity.finish();
			}catch (Exception e) {
				Logger.debug("BoundBankCardActivity", e.toString());
			}
		}
	}
}

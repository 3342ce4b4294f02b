/*
 * Handles the reply to a verification-code request by copying the "authToken" string from the raw
 * response body into FindPasswordActivity.authToken, which the next-step request sends. Nothing is
 * stored when the API reports failure or when the activity is already finishing.
 */
package com.dravilia.express.activity.account;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.order.ApiUiCallback;

class FindPasswordTokenCallback extends ApiUiCallback {

	final FindPasswordActivity activity;

	public FindPasswordTokenCallback(FindPasswordActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(ApiResponse apiResponse, Object reqContext, Object result) {
		super.onSuccess(apiResponse, reqContext, result);
		if (!activity.isFinishing()) {
			if (apiResponse.isApiSuccess()) {
				String bytedata = new String(apiResponse.getBytedata());
				JSONObject jsonObject = JSON.parseObject(bytedata);
				activity.authToken = jsonObject.get("authToken").toString();
			}
		}
	}

}

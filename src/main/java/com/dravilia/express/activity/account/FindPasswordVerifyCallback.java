/*
 * Handles the reply to the code check by reading "authToken" from the raw response body, showing a
 * success toast and opening SetPasswordActivity with that token. If reading the body, parsing it
 * or navigating throws, the exception is logged and a server-response error is shown instead.
 */
package com.dravilia.express.activity.account;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.common.log.Logger;
import com.dravilia.express.order.ApiUiCallback;

class FindPasswordVerifyCallback extends ApiUiCallback {

	final FindPasswordActivity activity;

	public FindPasswordVerifyCallback(FindPasswordActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(ApiResponse apiResponse, Object reqContext, Object result) {
		super.onSuccess(apiResponse, reqContext, result);
		if (!activity.isFinishing()) {
			String token;
			try {
				String bytedata = new String(apiResponse.getBytedata());
				JSONObject jsonObject = JSON.parseObject(bytedata);
				// getString gives null when the key is missing, and that null is then forwarded to
				// gotoSetPassword.
				token = jsonObject.getString("authToken");
				activity.showToast("验证已成功");
				activity.gotoSetPassword(token);
			} catch (Exception ex) {
				Logger.error("FindPasswordActivity", ex.toString());
				activity.showError("服务器响应错误");
			}
		}
	}

}

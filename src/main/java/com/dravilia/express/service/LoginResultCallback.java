package com.dravilia.express.service;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.model.UserLoginResult;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.order.ResultCallback;

class LoginResultCallback extends ApiUiCallback {

	/**
	 * @uml.property  name="owner"
	 * @uml.associationEnd  
	 */
	final AccountService owner;

	private boolean autoLogin = false;

	LoginResultCallback(AccountService owner, Context context, ResultCallback uiCallback) {
		super(context, uiCallback);
		this.owner = owner;

	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	@Override
	public void onSuccess(ApiResponse response, Object dstObject, Object errorDstObject) {
		UserLoginResult loginResult = null;
		if (errorDstObject instanceof UserLoginResult) {
			loginResult = (UserLoginResult) errorDstObject;
		}
		if (loginResult != null) {
			owner.saveLoginResult(loginResult);
			owner.savePassword((String) dstObject);
		}
		super.onSuccess(response, dstObject, errorDstObject);
	}
}

/*
 * Handles login replies. On a UserLoginResult it saves the result and the password on
 * AccountService before passing the reply to the UI callback, so the UI already sees the stored
 * state.
 */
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
	public void onSuccess(ApiResponse response, Object reqContext, Object result) {
		UserLoginResult loginResult = null;
		// Any other result type, including null, saves nothing but is still forwarded.
		if (result instanceof UserLoginResult) {
			loginResult = (UserLoginResult) result;
		}
		if (loginResult != null) {
			owner.saveLoginResult(loginResult);
			// The request context is read as the password string sent with the login.
			owner.savePassword((String) reqContext);
		}
		super.onSuccess(response, reqContext, result);
	}
}

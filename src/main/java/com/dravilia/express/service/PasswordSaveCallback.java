/*
 * After a successful password change, it forwards the reply to the UI first and then stores the
 * password taken from the request context through AccountService.savePassword.
 */
package com.dravilia.express.service;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.common.log.Logger;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.order.ResultCallback;

public class PasswordSaveCallback extends ApiUiCallback {

	/**
	 * @uml.property  name="owner"
	 * @uml.associationEnd  
	 */
	final AccountService owner;

	public PasswordSaveCallback(AccountService owner, Context context, ResultCallback uiCallback) {
		super(context, uiCallback);
		this.owner = owner;

	}

	@Override
	public void onSuccess(ApiResponse response, Object reqContext, Object result) {
		super.onSuccess(response, reqContext, result);
		// A failed cast is logged and leaves the previously stored password in place.
		try {
			String password = (String) reqContext;
			owner.savePassword(password);
		} catch (Exception ex) {
			Logger.error("AccountService", ex.toString());
		}
	}

}

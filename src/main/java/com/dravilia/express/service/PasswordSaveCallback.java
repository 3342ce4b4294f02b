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
	public void onSuccess(ApiResponse response, Object dstObject, Object errorDstObject) {
		super.onSuccess(response, dstObject, errorDstObject);
		try {
			String password = (String) dstObject;
			owner.savePassword(password);
		} catch (Exception ex) {
			Logger.error("AccountService", ex.toString());
		}
	}

}

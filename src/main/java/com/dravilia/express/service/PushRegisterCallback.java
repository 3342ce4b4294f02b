/*
 * Receives the XGPush registration outcome. On success, the token from data.toString() is sent to
 * the server with the device info and stored in AccountService, which also re-uploads the last
 * address with it. A failure is only logged.
 */
package com.dravilia.express.service;

import com.tencent.android.tpush.XGIOperateCallback;
import com.dravilia.common.log.Logger;
import com.dravilia.express.order.ExpressApi;

class PushRegisterCallback implements XGIOperateCallback {

	/**
	 * @uml.property  name="pushManager"
	 * @uml.associationEnd  
	 */
	final PushManager pushManager;

	PushRegisterCallback(PushManager pushManager) {
		this.pushManager = pushManager;
	}

	@Override
	public void onFail(Object data, int flag, String msg) {
		Logger.error("PushManager", "==========failed to regist XG PUSH " + msg + " " + data.toString());
	}

	@Override
	public void onSuccess(Object data, int flag) {
		String pushToken = data.toString();
		// 在此将token保存到用户账户中
		Logger.debug("PushManager", "==========XG pushToken = " + pushToken);
		// Depends on pushManager.activity, which register sets before prepareXGPush runs.
		ExpressApi.setDeviceInfo(pushManager.activity.getApplicationContext(), pushToken);
		AccountService.getInstance(null).setPushToken(pushToken);

	}

}

package com.tencent.android.tpush;

/**
 * Stand-in for the push SDK's operation callback (not served). XGPushManager.registerPush answers
 * onSuccess with the device's push token as data.
 */
public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int flag, String msg);
}

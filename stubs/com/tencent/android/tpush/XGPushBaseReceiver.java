package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's receiver base (not served). A push reaches the app as a broadcast
 * with the action {@link #ACTION_PUSH_MESSAGE}, the one the app registers its receiver for; the
 * string extra {@link #EXTRA_TYPE} picks the callback:
 * <ul>
 * <li>"text" or none: onTextMessage, with the extra "custom_content" (the JSON text);</li>
 * <li>"showed": onNotifactionShowedResult, with "custom_content";</li>
 * <li>"clicked": onNotifactionClickedResult, with "custom_content"; the click is also kept for
 * the next XGPushManager.onActivityStarted, as when a tapped notification brings the app up;</li>
 * <li>"register" / "unregister": onRegisterResult / onUnregisterResult, with the int extra
 * "error_code" (0 = success);</li>
 * <li>"set_tag" / "delete_tag": onSetTagResult / onDeleteTagResult, with "error_code" and the
 * string extra "msg".</li>
 * </ul>
 * E.g. a test delivers a pass-through message by
 * {@code context.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
 * .putExtra("custom_content", "{\"type\":...}"))}.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_MSG = "msg";

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra(EXTRA_TYPE);
		String content = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		if ("showed".equals(type)) {
			onNotifactionShowedResult(context, new XGPushShowedResult(content));
		} else if ("clicked".equals(type)) {
			XGPushClickedResult clicked = new XGPushClickedResult(content);
			XGPushManager.clickedResult = clicked;
			onNotifactionClickedResult(context, clicked);
		} else if ("register".equals(type)) {
			onRegisterResult(context, errorCode, new XGPushRegisterResult());
		} else if ("unregister".equals(type)) {
			onUnregisterResult(context, errorCode);
		} else if ("set_tag".equals(type)) {
			onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_MSG));
		} else if ("delete_tag".equals(type)) {
			onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_MSG));
		} else {
			onTextMessage(context, new XGPushTextMessage(content));
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String msg);

	public abstract void onDeleteTagResult(Context context, int errorCode, String msg);
}

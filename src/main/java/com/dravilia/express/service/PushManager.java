/*
 * Connects one Activity to XGPush. register attaches a broadcast receiver for push messages to the
 * activity, then registers the device with XGPush and starts its service. PushRegisterCallback
 * sends the resulting token to the server and to AccountService. Notifications, messages and
 * clicked notifications carry JSON custom content whose integer "type" maps to a
 * LogisticsEventType. The handlers turn these into sounds and EventBus string events that screens
 * listen for. Only the last registered activity holds the receiver.
 */
package com.dravilia.express.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.android.tpush.service.XGPushService;
import com.dravilia.common.log.Logger;
import com.dravilia.common.util.SoundManager;
import com.dravilia.express.status.DriverStatus;
import com.dravilia.express.status.LogisticsEventType;
import com.dravilia.express.status.AlertSound;

public class PushManager {
	/**
	 * Non-null only while registered; unregister and register check it so the receiver is never
	 * unregistered twice.
	 */
	private UFPushBroadcastReceiver pushReceiver = null;
	private LogisticsEventType pushType = null;
	/**
	 * Package-visible so PushRegisterCallback can get the application context from it.
	 */
	Activity activity = null;
	private PushListener listener = null;

	private void prepareXGPush() {
		Logger.debug("PushManager", "==========prepareXGPush");
		if (activity != null) {
			Context context = activity.getApplicationContext();
			XGPushManager.registerPush(context, new PushRegisterCallback(this));
			context.startService(new Intent(context, XGPushService.class));
		}
	}

	public void unregister() {
		// Repeated calls do nothing after the first, because pushReceiver is cleared.
		if (activity != null && pushReceiver != null) {
			activity.unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
	}

	public void register(Activity acitvity, PushListener listener) {
		if (acitvity != null) {
			// Moves the receiver off the previous activity before binding to the new one, so
			// switching activities does not leave two receivers.
			if (this.activity != null && pushReceiver != null) {
				this.activity.unregisterReceiver(pushReceiver);
			}
			this.activity = acitvity;
			this.listener = listener;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.tencent.android.tpush.action.PUSH_MESSAGE");
			pushReceiver = new UFPushBroadcastReceiver(listener);
			this.activity.registerReceiver(pushReceiver, intentFilter);
			// XGPush registration starts only after the receiver is in place.
			prepareXGPush();
		}
	}

	/**
	 * Reads the notification that opened the activity, if any. A cancel notice posts
	 * "open_task_page"; an assigned notice does nothing more.
	 */
	public void handleClickedPush() {
		if (activity != null) {
			XGPushClickedResult clickedResult = XGPushManager.onActivityStarted(activity);
			if (clickedResult != null) {

				String content = clickedResult.getCustomContent();
				try {
					JSONObject obj = JSON.parseObject(content);
					Logger.debug("PushManager", "onActivityStart content = " + content);
					// If fromCode returns null, the switch throws a NullPointerException, which
					// the catch below logs.
					pushType = LogisticsEventType.fromCode(obj.getInteger("type"));
					switch (pushType) {
						case LOGISTICS_ASSIGNED:
							break;
						case LOGISTICS_CANCEL:
							de.greenrobot.event.EventBus.getDefault().post("open_task_page");
							break;
					}
				} catch (Exception ex) {
					Logger.error("PushManager", "failed to parse push info " + ex.toString());
				}
			} else {
				Logger.error("PushManager", "XGPushClickedResult is null");
			}
		}
	}

	/**
	 * Static and given a no-argument constructor so Android can create it outside PushManager; the
	 * listener is set only through the one-argument constructor.
	 */
	public static class UFPushBroadcastReceiver extends XGPushBaseReceiver {

		private PushListener listener = null;

		public UFPushBroadcastReceiver() {

		}

		public UFPushBroadcastReceiver(PushListener listener) {
			this.listener = listener;
		}

		@Override
		public void onDeleteTagResult(Context context, int index, String errMsg) {
		}

		@Override
		public void onNotifactionClickedResult(Context context, XGPushClickedResult clickedResult) {
		}

		@Override
		public void onNotifactionShowedResult(Context context,
				XGPushShowedResult showedResult) {
			String content = showedResult.getCustomContent();
			// Notifications without custom content are ignored.
			if (TextUtils.isEmpty(content))
				return;
			try {
				JSONObject obj = JSON.parseObject(content);
				LogisticsEventType type = LogisticsEventType.fromCode(obj.getInteger("type"));
				// An assigned task refreshes the receive list; a cancel plays TASK_CANCELLED and
				// refreshes the task list; an online reminder only plays a sound.
				switch (type) {
					case LOGISTICS_ASSIGNED: {
						de.greenrobot.event.EventBus.getDefault().post("refresh_receive_task_list");
					}
						break;
					case LOGISTICS_CANCEL: {
						AlertSound sound = AlertSound.TASK_CANCELLED;
						SoundManager.INSTANCE.playSound(sound.getId(), sound.getLoopCount());
						de.greenrobot.event.EventBus.getDefault().post("refresh_task_list");
					}
						break;

					case LOGISTICS_EXPRESSMAN_NOTIFY_ONLINE: {
						// 上线提醒
						AlertSound sound = AlertSound.ONLINE_REMINDER;
						SoundManager.INSTANCE.playSound(sound.getId(), sound.getLoopCount());
					}
						break;

					default:
						break;
				}

			} catch (Exception ex) {

			}
		}

		@Override
		public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult) {
		}

		@Override
		public void onSetTagResult(Context context, int index, String errMsg) {
		}

		@Override
		public void onTextMessage(Context context, XGPushTextMessage message) {
			Logger.debug("PushManager", "==========push message ");
			String content = message.getCustomContent(); // 获取自定义key-value
			if (TextUtils.isEmpty(content))
				return;
			Logger.debug("PushManager", "==========pure push message " + content);
			try {

				JSONObject obj = JSON.parseObject(content);
				LogisticsEventType type = LogisticsEventType.fromCode(obj.getInteger("type"));
				// Only LOGISTICS_EXPRESSMAN_STATUS messages are handled: the integer "data"
				// becomes a DriverStatus posted on EventBus, and a status that does not map is
				// dropped.
				switch (type) {
					case LOGISTICS_EXPRESSMAN_STATUS:
						DriverStatus driverStatus = DriverStatus.fromCode(obj.getInteger("data"));
						if (driverStatus != null) {
							de.greenrobot.event.EventBus.getDefault().post(driverStatus);
						}
						break;
				}
			} catch (Exception ex) {
			}
		}

		@Override
		public void onUnregisterResult(Context context, int statusCode) {

		}
	}
}

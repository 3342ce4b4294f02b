package com.dravilia.express.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.dravilia.common.log.Logger;
import com.dravilia.express.status.LogisticsEventType;

public class PushManager {
	private PushManager$UFPushBroadcastReceiver pushReceiver = null;
	private LogisticsEventType pushType = null;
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
		if (activity != null && pushReceiver != null) {
			activity.unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
	}

	public void register(Activity acitvity, PushListener listener) {
		if (acitvity != null) {
			if (this.activity != null && pushReceiver != null) {
				this.activity.unregisterReceiver(pushReceiver);
			}
			this.activity = acitvity;
			this.listener = listener;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.tencent.android.tpush.action.PUSH_MESSAGE");
			pushReceiver = new PushManager$UFPushBroadcastReceiver(listener);
			this.activity.registerReceiver(pushReceiver, intentFilter);
			prepareXGPush();
		}
	}

	public void handleClickedPush() {
		if (activity != null) {
			XGPushClickedResult clickedResult = XGPushManager.onActivityStarted(activity);
			if (clickedResult != null) {

				String content = clickedResult.getCustomContent();
				try {
					JSONObject obj = JSON.parseObject(content);
					Logger.debug("PushManager", "onActivityStart content = " + content);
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

}

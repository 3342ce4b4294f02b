/*
 * Routes API callbacks onto the main thread. Each Message carries an ApiHandlerMsg in obj, and
 * msg.what picks which listener method runs: header, success, system error or error. Senders such
 * as ApiListenerWrapper build a new instance and post through obtainMessage(...).sendToTarget().
 * handleMessage then casts the stored listener to the interface that matches the code.
 */
package com.dravilia.api.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravilia.api.listener.ApiCallback.ApiBasicListener;
import com.dravilia.api.listener.ApiCallback.ApiHeaderListener;
import com.dravilia.api.listener.ApiHeaderEvent;
import com.dravilia.api.listener.ApiListener;
import com.dravilia.common.log.Logger;

public class ApiCallbackHandler extends Handler {

	private static final String TAG = "ApiSDK.ApiCallbackHandler";

	public ApiCallbackHandler() {
		// Binding to the main looper makes every handled callback run on the UI thread, whatever
		// thread sent the message.
		super(Looper.getMainLooper());
	}

	public static final int ON_HEADER = 1;
	public static final int ON_DATA_RECEIVED = 2;
	public static final int ON_SUCCESS = 3;
	public static final int ON_SYSTEM_ERROR = 4;
	public static final int ON_ERROR = 5;
	public static final int ON_PROGRESS = 6;


    public static final Object syncLock = new Object();

	@Override
	public void handleMessage(Message msg) {
        Logger.debug(TAG, "The api callback handler message received.");
		// obj must be an ApiHandlerMsg; any other non-null type throws ClassCastException here.
		ApiHandlerMsg apiHandlerMsg = (ApiHandlerMsg) msg.obj;
		if(apiHandlerMsg == null) {
            Logger.error(TAG, "ApiHandlerMsg is null.");
			return;
		}

		ApiListener apiListener = apiHandlerMsg.listener;
		if(apiListener == null) {
            Logger.error(TAG, "ApiListener is null.");
			return;
		}

		switch (msg.what) {
		// Assumes the listener implements ApiHeaderListener and the event is an ApiHeaderEvent;
		// otherwise the cast throws on the main thread.
		case ON_HEADER: {

            Logger.debug(TAG, "onReceive: ON_HEADER");

			((ApiHeaderListener) apiListener).onHeader(
				(ApiHeaderEvent)apiHandlerMsg.event
				, apiHandlerMsg.reqContext
			);

			break;
		}
		case ON_DATA_RECEIVED: {

			Logger.debug(TAG, "onReceive: ON_DATA_RECEIVED");

			break;
		}
		// This case and the two error cases require an ApiBasicListener.
		case ON_SUCCESS: {

            Logger.debug(TAG, "onReceive: ON_SUCCESS");

			((ApiBasicListener) apiListener).onSuccess(
				apiHandlerMsg.response
				, apiHandlerMsg.reqContext
				, apiHandlerMsg.outDo
			);

			break;
		}
		case ON_SYSTEM_ERROR: {

            Logger.debug(TAG, "onReceive: ON_SYSTEM_ERROR");

			((ApiBasicListener) apiListener).onSystemError(
				apiHandlerMsg.response
				, apiHandlerMsg.reqContext
			);

			break;
		}
		case ON_ERROR: {

            Logger.debug(TAG, "onReceive: ON_ERROR");

			((ApiBasicListener) apiListener).onError(
				apiHandlerMsg.response
				, apiHandlerMsg.reqContext
			);

			break;
		}
		default: {

		}
		}
	}
}

/*
 * Holds the network SDK's global settings in static fields. init runs the one-time setup under a
 * lock: it stores the context, initialises XState, mirrors network-type changes into XState,
 * starts connectivity monitoring, and then initialises the DNS and cookie managers. The hostname
 * verifier and SSL socket factory are stored through public setters and read back by package code
 * through the protected getters.
 */
package com.dravilia.net.util;

import android.content.Context;

import com.dravilia.common.log.Logger;
import com.dravilia.net.cookie.CookieMgr;
import com.dravilia.net.dns.DnsMgr;
import com.dravilia.net.util.NetworkStatusHelper.INetworkStatusChangeListener;
import com.dravilia.net.util.NetworkStatusHelper.NetworkTypeEnum;
import com.dravilia.state.XState;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class NetworkSdkSettings {
	private static final String TAG = "mNet.NetworkSdkSetting";
	protected static final String CAUGHT_TAG = "mNet.UncaughtExceptionHandler";

	static Boolean isInit = false;

	private static Object lock = new Object();
	static HostnameVerifier verifier;// 校验服务器端是否合法的钩子
	static SSLSocketFactory sslSocketFactory;// sslsocket

	public static Context context = null;

	public static Context getContext() {
		return context;
	}

	protected static HostnameVerifier getHostnameVerifier() {
		return NetworkSdkSettings.verifier;
	}

	protected static SSLSocketFactory getSSLSocketFactory() {
		return NetworkSdkSettings.sslSocketFactory;
	}

	/**
	 * 初始化设置
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// A null context only logs a warning and leaves isInit false, so a later call with a real
		// context can still initialise.
		if (context == null) {
			Logger.warn(TAG, "[init] Network init failed. Context is null.");
			return;
		}
		try {

			// The lock makes concurrent callers run setup once. isInit is set only after every
			// step finishes, so if any step throws, the Throwable is logged and the next init call
			// runs all the steps again.
			synchronized (lock) {
				if (!isInit) {// 未初始化

					NetworkSdkSettings.context = context;
					XState.init(context);
					// 监听网络变化,并更新xState
						NetworkStatusHelper
								.addListener(new INetworkStatusChangeListener() {
									@Override
									public void onNetworkStatusChanged(
											NetworkTypeEnum netType) {
										// The listener is added before startListener runs, so the
										// immediate check inside startListener already writes the
										// current network type into XState.
										XState.putInfo("netType",
												netType.getValue());
									}
								});
						NetworkStatusHelper.startListener(context);
					DnsMgr.init(context);// DNS

					CookieMgr.init(context);// cookie
					isInit = true;

					Logger.info(TAG, "[init] Network init success.");
				}
			}
		} catch (Throwable e) {
			Logger.logException(TAG, "[init] Network init error.", e);
		}

	}

	public static void setHostnameVerifier(HostnameVerifier verifier) {
		NetworkSdkSettings.verifier = verifier;
	}

	public static void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
		NetworkSdkSettings.sslSocketFactory = sslSocketFactory;
	}

}

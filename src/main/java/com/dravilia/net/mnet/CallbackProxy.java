/*
 * Declares a per-instance request wrapper and a class-wide thread pool, but has no methods.
 */
package com.dravilia.net.mnet;

import java.util.concurrent.ThreadPoolExecutor;

public class CallbackProxy {

	private static final String TAG = "Anet.Repeater";
	
	/**
	 * Request配置封装器
	 */
	private RequestWrapper mConfig;
	
	private static ThreadPoolExecutor mExecutor;
}

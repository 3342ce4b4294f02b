/*
 * Base Network implementation where subclasses only supply buildTask. asyncRequest builds the task
 * and submits it to a default thread pool fetched on first use, returning the Future, or null when
 * submission throws. syncRequest is asyncRequest with no listener or handler, waiting at most 20
 * seconds for the result. The constructor initialises NetworkSdkSettings with the given context
 * before any request is made.
 */
package com.dravilia.net.mnet;

import android.content.Context;
import android.os.Handler;

import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.Network;
import com.dravilia.net.channel.NetworkListener;
import com.dravilia.net.channel.Request;
import com.dravilia.net.channel.Response;
import com.dravilia.net.task.RequestTask;
import com.dravilia.net.task.ThreadPoolExecutorFactory;
import com.dravilia.net.util.NetworkSdkSettings;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class NetworkProxy implements Network {

	private static final String TAG = "mNet.NetworkProxy";
	
    private Context mContext;
    private ThreadPoolExecutor executor;
    
    protected abstract RequestTask buildTask(Request request, NetworkListener listener, Handler handler);

    public NetworkProxy(Context context) {
		this.mContext = context;
		NetworkSdkSettings.init(context);
	}
    	
    @Override
	public Response syncRequest(Request request) {
		// If submission failed, future is null, and the get call below throws; the catch turns
		// that into a null response.
		Future<Response> future = asyncRequest(request, null, null);
		Response response = null;
		try {
			// A timeout, interrupt or task failure is logged and yields null. A timed-out task is
			// not cancelled and may keep running in the pool.
			response = future.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			Logger.logException(TAG, "Excuting HttpTask failed.", e);
		} 
		
		return response;
	}
	
	/**
	 * 异步发送HTTP请求，返回的 Future 对象可用于获取发送请求的返回数据，<br/>
	 * 提交任务失败时返回 null。
	 */
    @Override
	public Future<Response> asyncRequest(Request request, NetworkListener listener, Handler handler) {
		//构造一个请求任务
        RequestTask task = buildTask(request, listener, handler);
        
		Future<Response> future = null;
		// The pool is fetched once per proxy instance and reused for later requests.
		if (null == executor) {
			executor = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();
		}
		try {
			future = executor.submit(task);
		} catch (Exception e) {
			Logger.logException(TAG, "submit task error:", e);
		}

		return future;
	} 
    
}

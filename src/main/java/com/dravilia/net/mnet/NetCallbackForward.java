/*
 * Hands network events (received data, response code and finish) to the caller's NetworkListener
 * through a NetListenerWrapper, passing the request's context object along with each event. The
 * three public callbacks call the listener directly on the calling thread. Any exception the
 * listener throws is logged and swallowed, so listener code cannot break the network work that
 * reported the event. With no listener, the callbacks only log. dispatchCallBack chooses where a
 * runnable runs: on the given Handler if one exists, otherwise on one thread pool shared by all
 * instances.
 */
package com.dravilia.net.mnet;

import android.os.Handler;

import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.NetworkListener;
import com.dravilia.net.entity.DefaultFinishEvent;
import com.dravilia.net.entity.DefaultProgressEvent;
import com.dravilia.net.task.ThreadPoolExecutorFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class NetCallbackForward {

	private static final String TAG = "mNet.NetCallbackForward";
	
	/**
	 * Request配置封装器
	 */
	private RequestWrapper request;
	
	/**
	 *  通用监听器包装类
	 */
	private NetListenerWrapper mListenerWrapper;
	
	/**
	 * Handler
	 */
	private Handler mHandler;
	
	/**
	 * Static, so every instance shares the one pool, which is created on first use in
	 * dispatchCallBack.
	 */
	private static ThreadPoolExecutor mExecutor;
	
	public NetCallbackForward(RequestWrapper request, NetworkListener listener, Handler mHandler) {
		this.request = request;
		if (null != listener) {
			mListenerWrapper = new NetListenerWrapper(listener);
		}
		this.mHandler = mHandler;
	}
	
	
	/**
	 * 抽取统一的forward机制
	 */
	private void dispatchCallBack(Runnable runable) {
		// With a Handler, the runnable is queued to that Handler's thread instead of the pool.
		if (null != mHandler) {
			mHandler.post(runable);
		} else {
			if (null == mExecutor) {
				/**
				 * 初始化
				 */
				mExecutor = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();
			}
			mExecutor.submit(runable);
		}
	}
	
	/**
	 * 获取接收到数据的大小
	 * 
	 * @param index
	 * @param size
	 * @param total
	 * @param bytedata
	 */
	public void onDataReceiveSize(final int index, final int size, final int total, final byte[] bytedata) {

		Logger.debug(TAG, "[onDataReceiveSize] ");
		
		if (null != mListenerWrapper) {
			// Each call builds a new event from the chunk's position, size and total, plus the raw
			// bytes of the chunk.
			final DefaultProgressEvent event = new DefaultProgressEvent();
			event.setSize(size);
			event.setTotal(total);
			event.setDesc("");
			event.setIndex(index);
			event.setBytedata(bytedata);
			
			try {
				// request must be non-null here, because its context is read for every callback.
				mListenerWrapper.onDataReceived(event, request.getReqContext());
			} catch (Exception e) {
				Logger.logException(TAG, "callback onDataReceived method failed.", e);
			}
		} else {
			Logger.debug(TAG, "progressListener:" + mListenerWrapper);
		}
	}
	
	public void onFinish(final DefaultFinishEvent event) {
		
		Logger.debug(TAG, "[onFinish] ");
		
		if (null != mListenerWrapper) {
			try {
				mListenerWrapper.onFinished(event, request.getReqContext());
			} catch (Exception e) {
				Logger.logException(TAG, "callback onFinished method failed.", e);
			}
		}	
	}
	
	public void onResponseCode(final int code, final Map<String, List<String>> headers) {
		
		Logger.debug(TAG, "[onResponseCode]");
		
		if (null != mListenerWrapper) {
			try {	
				// The boolean the listener returns is discarded here.
				mListenerWrapper.onResponseCode(code, headers, request.getReqContext());
			} catch (Exception e) {
				Logger.logException(TAG, "callback onResponseCode method failed.", e);
			}
		}	
	}
		    
}

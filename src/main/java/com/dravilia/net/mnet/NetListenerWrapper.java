/*
 * Adapts one NetworkListener to the finish, progress and response-code callback interfaces. Each
 * method forwards only when the wrapped listener also implements the matching interface, so a
 * listener may implement any subset of them. A callback whose interface the listener lacks, or a
 * null listener, does nothing.
 */
package com.dravilia.net.mnet;

import com.dravilia.net.channel.NetworkCallback;
import com.dravilia.net.channel.NetworkEvent.FinishEvent;
import com.dravilia.net.channel.NetworkEvent.ProgressEvent;
import com.dravilia.net.channel.NetworkListener;

import java.util.List;
import java.util.Map;

public class NetListenerWrapper implements
        NetworkCallback.FinishListener,
        NetworkCallback.ProgressListener,
		NetworkCallback.ResponseCodeListener {

	private NetworkListener listener;
	
	public NetListenerWrapper(NetworkListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDataReceived(ProgressEvent data, Object requestContext) {
		if (null != listener && listener instanceof NetworkCallback.ProgressListener) {
			((NetworkCallback.ProgressListener) listener).onDataReceived(data, requestContext);
		}
	}

	@Override
	public boolean onResponseCode(int code, Map<String, List<String>> headers, Object requestContext) {
		if (null != listener && listener instanceof NetworkCallback.ResponseCodeListener) {
			return ((NetworkCallback.ResponseCodeListener) listener).onResponseCode(code, headers, requestContext);
		}
		// When the listener has no response-code interface, or is null, the result is false.
		return false;
	}
	
	@Override
	public void onFinished(FinishEvent response, Object requestContext) {
		if (null != listener && listener instanceof NetworkCallback.FinishListener) {
			((NetworkCallback.FinishListener) listener).onFinished(response, requestContext);
		}
	}
	
}

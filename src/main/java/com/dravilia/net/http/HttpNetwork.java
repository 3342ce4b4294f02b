/*
 * Plugs the HTTP short-connection transport into NetworkProxy by building, for each request, the
 * wrapper, callback forwarder and task that run it.
 */
package com.dravilia.net.http;

import android.content.Context;
import android.os.Handler;

import com.dravilia.net.channel.NetworkListener;
import com.dravilia.net.channel.Request;
import com.dravilia.net.constant.ConnTypeEnum;
import com.dravilia.net.mnet.NetCallbackForward;
import com.dravilia.net.mnet.NetworkProxy;
import com.dravilia.net.mnet.RequestWrapper;
import com.dravilia.net.task.RequestTask;

/** HTTP短连接网络类
 */
public class HttpNetwork extends NetworkProxy {
	private static final String TAG = "mNet.HttpNetwork";

	public HttpNetwork(Context context) {
		super(context);
	}

	@Override
	protected RequestTask buildTask(Request request, NetworkListener listener, Handler handler) {
		// Tags the request as HTTP over HTTP/1.1; the callback and the task share the same
		// wrapper, so both see its redirect and retry state.
		RequestWrapper reqRapper = new RequestWrapper(request, ConnTypeEnum.HTTP, RequestWrapper.PROTOCOL_HTTP_1_1);
		NetCallbackForward callback = new NetCallbackForward(reqRapper, listener, handler);
		return new HttpRequestTask(reqRapper, callback);
	}
}

/*
 * Runs a wrapped request to completion by calling ConnectionHelper.connect in a loop for redirects
 * and retries, then reports the final status once through the callback and turns the last Result
 * into a response.
 */
package com.dravilia.net.http;

import com.dravilia.net.channel.Response;
import com.dravilia.net.constant.ConnTypeEnum;
import com.dravilia.net.constant.NetworkErrorConstant;
import com.dravilia.net.entity.DefaultFinishEvent;
import com.dravilia.net.entity.DefaultResponseImpl;
import com.dravilia.net.entity.Result;
import com.dravilia.net.mnet.NetCallbackForward;
import com.dravilia.net.mnet.RequestWrapper;
import com.dravilia.net.task.RequestTask;

public class HttpRequestTask extends RequestTask {

	public HttpRequestTask(RequestWrapper reqWrap, NetCallbackForward forward) {
		super(reqWrap, forward);
		super.connType = ConnTypeEnum.HTTP;
	}

	@Override
	public Response sendRequest() {
		boolean doRequest = false;
		Result result = null;
		// A redirect is tried first, while the count is below the maximum; only if none is taken
		// does a failure that connect flagged as retryable loop again, and then only when the
		// request allows it, with the retry count going up either way.
		do {
			doRequest = false;
			result = ConnectionHelper.connect(this.request, this.mForward);
			if (request.getFollowRedirects() && result.isNeedRedirect()
					&& request.getCurrentRedirectTimes() < request.getMaxRedirectTime()) {
				request.setCurrentRedirectTimes(request.getCurrentRedirectTimes() + 1);
				doRequest = true;
			}
			if (!doRequest) {
				if (result.getNeedRetry()) {
					if (request.isNeedRetry()) {
						doRequest = true;
					}
					request.setCurrentRetryTimes(request.getCurrentRetryTimes() + 1);
				}
			}
		} while (doRequest);
		// An interrupted thread overrides whatever code the last attempt produced.
		if (Thread.currentThread().isInterrupted()) {
			// 任务被中断
			result.setHttpCode(NetworkErrorConstant.CONNECT_CANCEL);
		}
		// 完成回调
		DefaultFinishEvent fEvent = new DefaultFinishEvent(result.getHttpCode());
		this.mForward.onFinish(fEvent);
		// 创建专用Response
		DefaultResponseImpl response = new DefaultResponseImpl(result.getHttpCode(), result.getOut(), result.getHeader());
		response.setReqContext(request.getReqContext());
		return response;
	}
}

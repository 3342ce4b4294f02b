/*
 * Bundles a request wrapper and its callback forward into a Callable, so an executor can run it;
 * call just delegates to the subclass's sendRequest, and that Response becomes the task's result.
 */
package com.dravilia.net.task;

import com.dravilia.net.channel.Response;
import com.dravilia.net.constant.ConnTypeEnum;
import com.dravilia.net.mnet.NetCallbackForward;
import com.dravilia.net.mnet.RequestWrapper;

import java.util.concurrent.Callable;

/**
 * 网络任务实体类
 *
 */
public abstract class RequestTask implements Callable<Response> {
	
	/**
	 * Starts as HTTP for every task; a subclass can overwrite it, and getConnType reports whatever
	 * it ends up as.
	 */
	protected ConnTypeEnum connType = ConnTypeEnum.HTTP;
	
	protected NetCallbackForward mForward;
	protected RequestWrapper request;
	
	protected RequestTask(RequestWrapper request,NetCallbackForward forward){
		this.request = request;
		this.mForward = forward;
		
	}
	
	/**
	 * Runs on the executor thread through call, so it has to produce the Response synchronously.
	 */
	public abstract Response sendRequest();

	public ConnTypeEnum getConnType() {
		return connType;
	}

	@Override
	public Response call() {
		return sendRequest();
	}
	
}

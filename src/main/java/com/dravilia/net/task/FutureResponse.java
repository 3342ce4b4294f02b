/*
 * Implements Future<Response> for request tasks, but every method returns a constant: cancel,
 * isCancelled and isDone each return false, and both get overloads return null at once without
 * blocking.
 */
package com.dravilia.net.task;

import com.dravilia.net.channel.Response;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FutureResponse implements Future<Response>{
	private static final String TAG = "mNet.FutureResponse";
	
	private RequestTask mTask ;
	ThreadPoolExecutor executor;
	/**
	 * Twenty seconds in milliseconds: 20 * 1000 = 20000.
	 */
	private int TIMEOUT = 20*1000;

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return false;
	}

	@Override
	public Response get() {
		return null;
	}

	@Override
	public Response get(long timeout, TimeUnit unit) {
		return null;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isDone() {
		return false;
	}

}

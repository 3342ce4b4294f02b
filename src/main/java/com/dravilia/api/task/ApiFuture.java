package com.dravilia.api.task;

import com.dravilia.api.entity.ApiInfo;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.util.ResponseHelper;
import com.dravilia.net.channel.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Presents either a ready ApiResponse or a pending network Future<Response> as a
 * Future<ApiResponse>. When it wraps a network future, get parses the raw response with
 * ResponseHelper against apiInfo and keeps any non-null result, so later calls return it without
 * waiting or parsing again. When a network future is present, cancel, isCancelled and isDone defer
 * to it.
 */
public class ApiFuture implements Future<ApiResponse> {
	
	private ApiResponse apiResponse = null;
	private ApiInfo apiInfo;
	
	// asyncFuture
	private Future<Response> future;
	
	public ApiFuture(ApiResponse apiResponse, ApiInfo apiInfo) {
		this.apiResponse = apiResponse;
		this.apiInfo = apiInfo;
	}
	
	public ApiFuture(Future<Response> future, ApiInfo apiInfo) {
		this.future = future;
		this.apiInfo = apiInfo;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return future == null ? true : future.cancel(mayInterruptIfRunning);
	}

	@Override
	public ApiResponse get() throws InterruptedException, ExecutionException {
		// A response given to the constructor or to setApiResponse bypasses the network future;
		// e.g. after setApiResponse(r), get returns r even while the request is still running.
		if (apiResponse == null && future != null) {
			apiResponse = ResponseHelper.parseNetworkResponse(
					future.get(), apiInfo);
		}
		return apiResponse;
	}

	@Override
	public ApiResponse get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		if (apiResponse == null && future != null) {
			apiResponse = ResponseHelper.parseNetworkResponse(
					future.get(timeout, unit), apiInfo);
		}
		return apiResponse;
	}

	@Override
	public boolean isCancelled() {
		return future == null ? true : future.isCancelled();
	}

	@Override
	public boolean isDone() {
		return future == null ? true : future.isDone();
	}

	public void setApiResponse(ApiResponse apiResponse) {
		this.apiResponse = apiResponse;
	}
}

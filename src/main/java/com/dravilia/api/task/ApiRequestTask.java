package com.dravilia.api.task;

import com.dravilia.api.ApiProxy;
import com.dravilia.api.constants.ErrorConstant;
import com.dravilia.api.constants.ResponseTypeEnum;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.api.listener.ApiListenerWrapper;
import com.dravilia.api.network.NetworkListenerAdapter;
import com.dravilia.api.network.NetworkRequestBuilderImpl;
import com.dravilia.api.protocol.ValidateResult;
import com.dravilia.api.protocol.builder.ProtocolParamBuilder;
import com.dravilia.api.protocol.builder.ProtocolParamBuilderImpl;
import com.dravilia.api.util.ApiCallbackHelper;
import com.dravilia.net.channel.Network;
import com.dravilia.net.channel.NetworkHelper;
import com.dravilia.net.channel.Request;
import com.dravilia.net.channel.Response;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Carries out one API call described by an ApiProxy: it builds and validates protocol parameters
 * from the proxy's request and requestProp, then either reports a validation failure at once or
 * sends an asynchronous request through NetworkHelper.getHttpNetwork. A failure reaches the
 * proxy's listener via ApiCallbackHelper and comes back as an ApiFuture holding that ready
 * response. A sent request returns an ApiFuture wrapping the network future, while a
 * NetworkListenerAdapter built from the proxy receives the network callbacks.
 */
public class ApiRequestTask implements Callable<ApiFuture> {

	public ApiProxy proxy = null;

	public ApiRequestTask(ApiProxy proxy) {
		this.proxy = proxy;
	}

	private Network getNetwork() {
		return NetworkHelper.getHttpNetwork(SDKConfig.getInstance()
				.getGlobalContext());
	}

	@Override
	public ApiFuture call() {
		return sendRequest();
	}

	public ApiFuture sendRequest() {
		ProtocolParamBuilder paramBuilder = new ProtocolParamBuilderImpl(
				proxy.request, proxy.requestProp);
		ValidateResult validate = paramBuilder.validate();
		ApiResponse apiResponse;
		// On failure the validation code and message form the response, and the listener is
		// wrapped with JSON_ORIGINAL_DATA_BEAN instead of the API's own response type; a null
		// request gives a null context and a null apiInfo.
		if (!ErrorConstant.isSuccess(validate.getRtCode())) {
			// 没有通过效验
			apiResponse = new ApiResponse(validate.getRtCode(),
					validate.getRtMsg());
			ApiCallbackHelper.callBack(
					new ApiListenerWrapper(proxy.listener,
							ResponseTypeEnum.JSON_ORIGINAL_DATA_BEAN, proxy.outClass),
					apiResponse, proxy.request == null ? null : proxy.request.reqContext);
			return new ApiFuture(apiResponse, proxy.request != null ? proxy.request.apiInfo : null);
		}
		Request request = new NetworkRequestBuilderImpl(paramBuilder)
				.buildRequest();
		NetworkListenerAdapter listenerAdapter = new NetworkListenerAdapter(
				proxy);
		listenerAdapter.setApiListener(new ApiListenerWrapper(proxy.listener,
				proxy.request.apiInfo.getResponseType(), proxy.outClass));
		Future<Response> networkFuture = getNetwork().asyncRequest(request,
				listenerAdapter, null);
		return new ApiFuture(networkFuture, proxy.request.apiInfo);
	}
}

/*
 * Builds and sends one asynchronous API call: a static build first makes sure the SDK is
 * initialized, then wraps an ApiRequest in a proxy. Fluent setters fill in the listener, output
 * class, protocol, display size and request context, and asyncRequest sends the call. When no data
 * string is given, the constructor derives one from URL parameters. Sending takes one of two
 * network paths, chosen by a global mode constant. Both paths wrap the listener with the API's
 * response type and outClass at send time, so every setter must run first, and each path's adapter
 * receives this proxy to report results.
 */
package com.dravilia.api;

import android.content.Context;

import com.dravilia.api.constants.ApiConstant;
import com.dravilia.api.constants.ErrorConstant;
import com.dravilia.api.constants.NetworkModeEnum;
import com.dravilia.api.constants.ProtocolEnum;
import com.dravilia.api.constants.ResponseTypeEnum;
import com.dravilia.api.entity.ApiInfo;
import com.dravilia.api.entity.ApiRequest;
import com.dravilia.api.entity.ApiRequestProp;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.global.ApiSDK;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.api.listener.ApiListener;
import com.dravilia.api.listener.ApiListenerWrapper;
import com.dravilia.api.network.NetworkListenerAdapter;
import com.dravilia.api.network.NetworkRequestBuilderImpl;
import com.dravilia.api.networkthreepart.NetworkThreepartListenerAdapter;
import com.dravilia.api.networkthreepart.NetworkThreepartRequestBuilderImpl;
import com.dravilia.api.protocol.ValidateResult;
import com.dravilia.api.protocol.builder.ProtocolParamBuilder;
import com.dravilia.api.protocol.builder.ProtocolParamBuilderImpl;
import com.dravilia.api.task.ApiFuture;
import com.dravilia.api.util.ApiCallbackHelper;
import com.dravilia.api.util.ApiConvert;
import com.dravilia.api.util.ReflectUtil;
import com.dravilia.common.util.StringUtil;
import com.dravilia.net.channel.Network;
import com.dravilia.net.channel.NetworkHelper;
import com.dravilia.net.channel.Request;
import com.dravilia.net.channel.Response;

import java.util.concurrent.Future;

/**
 * 请求执行类,代理
 */
public class ApiProxy {
    /**
     * The request being sent; it may be null, and reqContext and the validation-failure branch
     * check for that.
     */
    public ApiRequest request = null;
    /**
     * Per-call options filled by protocol and setDisplayMetrics and handed, together with the
     * request, to the protocol parameter builder at send time.
     */
    public ApiRequestProp requestProp = new ApiRequestProp();
    public ApiListener listener = null;
    /**
     * Target type for converting the response; it is read when a send method wraps the listener,
     * so it must be set before sending.
     */
    public Class<?> outClass = null;

    private ApiProxy(ApiRequest request) {
        this.request = request;

        // Runs only when no data string was supplied: URL parameters are parsed into dataParams
        // and then serialized into data, so a caller-supplied data string always takes precedence.
        if (this.request != null && StringUtil.isEmpty(this.request.data)) {
            //从url上取请求参数
            ReflectUtil.parseUrlParams(this.request);
            this.request.data = ApiConvert.converMapToDataStr(this.request.dataParams);
        }
    }

    /**
     * 根据输入参数对象构建请求执行类
     *
     * @param context  上下文
     * @param apiInfo  服务信息
     * @param inputDo  输入参数Do
     * @return 构建请求执行类
     */
    public static ApiProxy build(Context context, ApiInfo apiInfo, Object inputDo) {
        // Converts the input object into an ApiRequest using the API info, then continues through
        // the same path as the other build.
        return build(context, ApiConvert.inputDoToApiRequest(apiInfo, inputDo));
    }

    /**
     * 根据请求对象构建请求执行类
     *
     * @param context    上下文
     * @param apiRequest 请求
     * @return 构建请求执行类
     */
    public static ApiProxy build(Context context, ApiRequest apiRequest) {
        // Initializes the SDK synchronously on first use, so later sends find it initialized.
        if (!ApiSDK.isInit()) {
            ApiSDK.syncInit(context);
        }
        return new ApiProxy(apiRequest);
    }

    /**
     * 获取Http网络通道
     *
     * @return Network
     */
    private Network getNetwork() {
        return NetworkHelper.getHttpNetwork(SDKConfig.getInstance().getGlobalContext());
    }

    /**
     * 注册监听器
     *
     * @param apiListener 监听器
     * @return 请求执行类
     */
    public ApiProxy addListener(ApiListener apiListener) {
        // Replaces any earlier listener; a proxy keeps only one.
        this.listener = apiListener;
        return this;
    }

    public void asyncRequest() {
        // The global mode constant picks the transport; the ApiFuture from the second path is
        // dropped here, so callers who need it call asyncRequestByMish directly.
        if (ApiConstant.NETWORK_MODE.equals(NetworkModeEnum.ASYNC_HTTP_CLIENT_NETWORK)) {
            asyncRequestByAynscHttpClient();
        } else {
            asyncRequestByMish();
        }
    }

    public void asyncRequestByAynscHttpClient() {
        //构建request
        ProtocolParamBuilderImpl protocolParamBuilderImpl = new ProtocolParamBuilderImpl(request, requestProp);

        // This path builds and sends the request without calling validate, unlike
        // asyncRequestByMish.
        Request asyncRequest
                = new NetworkThreepartRequestBuilderImpl(protocolParamBuilderImpl)
                .buildRequest();

        //异步请求
        NetworkThreepartListenerAdapter networkThreepartListenerAdapter = new NetworkThreepartListenerAdapter(this);
        // The listener is wrapped here, so listener and outClass must already be set when this
        // runs.
        networkThreepartListenerAdapter.setApiListener(new ApiListenerWrapper(listener, request.apiInfo.getResponseType(), outClass));
        networkThreepartListenerAdapter.setRequest(asyncRequest);
        networkThreepartListenerAdapter.sendRequest();
    }

    /**
     * 异步请求
     *
     * @return API Future
     */
    public ApiFuture asyncRequestByMish() {
        ApiFuture apiFuture;

        //构建protocolParamBuilder
        ProtocolParamBuilder protocolParamBuilder = new ProtocolParamBuilderImpl(request, requestProp);

        //参数校验
        ValidateResult validateResult = protocolParamBuilder.validate();
        // When validation fails, nothing is sent: the listener is called at once with the error
        // code and message, and the returned future already holds that response.
        if (!ErrorConstant.isSuccess(validateResult.getRtCode())) { //参数校验不通过
            ApiResponse apiResponse = new ApiResponse(validateResult.getRtCode(), validateResult.getRtMsg());
            // The raw JSON response type is used here instead of the API's own, and the request
            // context is passed on only when a request exists.
            ApiCallbackHelper.callBack(new ApiListenerWrapper(listener, ResponseTypeEnum.JSON_ORIGINAL_DATA_BEAN, outClass), apiResponse, request == null ? null : request.reqContext);
            apiFuture = new ApiFuture(apiResponse, request != null ? request.apiInfo : null);
        } else {
            //构建request
            Request networkRequest = new NetworkRequestBuilderImpl(protocolParamBuilder)
                    .buildRequest();

            //异步请求
            NetworkListenerAdapter networkListenerAdapter = new NetworkListenerAdapter(this);
            networkListenerAdapter.setApiListener(new ApiListenerWrapper(listener, request.apiInfo.getResponseType(), outClass));
            // Sends over the HTTP channel; the adapter holds this proxy and the wrapped listener
            // for the reply, and the returned Future is wrapped in ApiFuture with the API info.
            Future<Response> f = getNetwork().asyncRequest(networkRequest, networkListenerAdapter, null);
            apiFuture = new ApiFuture(f, request.apiInfo);
        }
        return apiFuture;
    }


    /**
     * 设置请求协议
     *
     * @param protocolEnum 请求协议
     * @return 请求执行类
     */
    public ApiProxy protocol(ProtocolEnum protocolEnum) {
        this.requestProp.setProtocol(protocolEnum);
        return this;
    }

    /**
     * 设置请求上下文
     *
     * @param reqContext 请求上下文
     * @return 请求执行类
     */
    public ApiProxy reqContext(Object reqContext) {
        // Does nothing when the proxy has no request.
        if (request != null)
            request.reqContext = reqContext;
        return this;
    }

    /**
     * @param displayWidth  屏幕宽度
     * @param displayHeight 屏幕高度
     * @return 请求执行类
     */
    public ApiProxy setDisplayMetrics(int displayWidth, int displayHeight) {
        this.requestProp.setDisplayWidth(displayWidth);
        this.requestProp.setDisplayHeight(displayHeight);
        return this;
    }

    /**
     * 设置地理坐标
     *
     * @param lat lat
     * @param lon lon
     * @return 请求执行类
     */
    public ApiProxy setLocation(String lat, String lon) {
        // Passes the pair to ApiSDK in longitude, latitude order; nothing is stored on this proxy
        // or its request.
        ApiSDK.setLocation(lon, lat);
        return this;
    }

    /**
     * 设置返回参数类型
     *
     * @param outputClass Response参数类型
     * @return 请求执行类
     */
    public ApiProxy setOutClass(Class<?> outputClass) {
        this.outClass = outputClass;
        return this;
    }
}

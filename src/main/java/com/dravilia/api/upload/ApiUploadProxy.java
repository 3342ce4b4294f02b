/*
 * Validates an upload and sends it through one of two network paths. build() makes sure the SDK is
 * initialised, and the constructor turns the ApiUploadParams into an ApiRequest using the shared
 * uploadApiInfo. Callers then set the listener and the request context with addListener and
 * reqContext, and call uploadFile last, because both values are read only when an upload starts.
 * Each upload path checks the protocol parameters first and then the business parameters and the
 * file. On failure it reports an UploadResponse with the code and message through
 * ApiCallbackHelper. On success it builds a network request that reports progress to the same
 * listener wrapper.
 */
package com.dravilia.api.upload;

import android.content.Context;

import com.dravilia.api.constants.ApiConstant;
import com.dravilia.api.constants.ErrorConstant;
import com.dravilia.api.constants.NetworkModeEnum;
import com.dravilia.api.entity.ApiRequest;
import com.dravilia.api.entity.ApiRequestProp;
import com.dravilia.api.global.ApiSDK;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.api.networkthreepart.UploadNetThreePartRequestBuilderImpl;
import com.dravilia.api.networkthreepart.UploadNetworkThreePartListenerAdapter;
import com.dravilia.api.protocol.ValidateResult;
import com.dravilia.api.protocol.builder.ProtocolParamBuilder;
import com.dravilia.api.protocol.builder.ProtocolParamBuilderImpl;
import com.dravilia.api.upload.entity.ApiUploadParams;
import com.dravilia.api.upload.entity.UploadApiInfo;
import com.dravilia.api.upload.entity.UploadRequestProp;
import com.dravilia.api.upload.entity.UploadResponse;
import com.dravilia.api.upload.listener.FileUploadListener;
import com.dravilia.api.upload.listener.FileUploadListenerWrapper;
import com.dravilia.api.upload.network.UploadNetRequestBuilderImpl;
import com.dravilia.api.upload.network.UploadNetworkListenerAdapter;
import com.dravilia.api.util.ApiCallbackHelper;
import com.dravilia.api.util.ApiConvert;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.Network;
import com.dravilia.net.channel.NetworkHelper;
import com.dravilia.net.channel.Request;

import java.io.File;

/**
 * 调用文件上传接口代理类
 */
public class ApiUploadProxy {
    /**
     * Log tag used by the Logger calls in validate().
     */
    private static final String TAG = "ApiSDK.ApiUploadProxy";
    /**
     * One instance shared by every proxy; UploadApiInfo's constructor fixes its path, version and
     * POST method, and the constructor below uses it to build each ApiRequest.
     */
    public static final UploadApiInfo uploadApiInfo = new UploadApiInfo();

    private ApiUploadParams uploadParams;
    /**
     * Upload settings with no retries and no auto-redirect, handed to ProtocolParamBuilderImpl
     * together with the request.
     */
    private ApiRequestProp requestProp = new UploadRequestProp();
    private ApiRequest request = null;
    /**
     * Opaque caller object, passed back with every callback and attached to the request just
     * before it is built.
     */
    private Object reqContext = null;

    /**
     * Wrapped in a FileUploadListenerWrapper at each upload call, so a listener set after
     * uploadFile does not affect a request already started.
     */
    private FileUploadListener listener;

    /**
     * The ApiRequest is converted once here and reused by every upload made through this proxy.
     */
    private ApiUploadProxy(ApiUploadParams uploadParams) {
        this.uploadParams = uploadParams;
        request = ApiConvert.inputDoToApiRequest(uploadApiInfo, uploadParams);
    }

    /**
     * Runs ApiSDK.syncInit with ctx only when the SDK is not yet initialised, and does so before
     * the constructor converts the parameters.
     */
    public static ApiUploadProxy build(Context ctx, ApiUploadParams uploadParams) {
        if (!ApiSDK.isInit()) {
            ApiSDK.syncInit(ctx);
        }

        return new ApiUploadProxy(uploadParams);
    }

    /**
     * 获取网络连接器
     */
    private Network getNetwork() {
        // Looks the HTTP network up again on each call, using SDKConfig's global context rather
        // than the context given to build().
        return NetworkHelper.getHttpNetwork(
                SDKConfig.getInstance().getGlobalContext());
    }

    /**
     * Checks run in a fixed order and the first failure wins; every failure uses
     * ERR_CODE_MISS_BIZ_PARAM. For example, a readable file of 0 bytes gives rtMsg "file size is
     * zero.", and a path that does not exist fails canRead() and gives "file can not be read.".
     */
    private ValidateResult validate(ApiUploadParams uploadParams, File file) {
        ValidateResult validateResult = new ValidateResult();
        if (uploadParams == null) {
            validateResult.setRtCode(ErrorConstant.ERR_CODE_MISS_BIZ_PARAM);
            validateResult.setRtMsg(ErrorConstant.ERR_MSG_MISS_BIZ_PARAM);
        } else if (!uploadParams.valid()) {
            validateResult.setRtCode(ErrorConstant.ERR_CODE_MISS_BIZ_PARAM);
            validateResult.setRtMsg(ErrorConstant.ERR_MSG_MISS_BIZ_PARAM);
        } else if (file == null) {
            Logger logger = new Logger(TAG);
            logger.append("[")
                .append(ErrorConstant.ERR_CODE_MISS_BIZ_PARAM)
                .append("]")
                .append(" - ")
                .append(ErrorConstant.ERR_MSG_MISS_BIZ_PARAM)
                .append(" - ")
                .append("file is null.")
                .flushInfo();

            validateResult.setRtCode(ErrorConstant.ERR_CODE_MISS_BIZ_PARAM);
            validateResult.setRtMsg("file is null.");
        } else if (!file.canRead()) {
            new Logger(TAG).append("[")
                .append(ErrorConstant.ERR_CODE_MISS_BIZ_PARAM)
                .append("]")
                .append(" - ")
                .append("file can not be read.")
                .flushInfo();

            validateResult.setRtCode(ErrorConstant.ERR_CODE_MISS_BIZ_PARAM);
            validateResult.setRtMsg("file can not be read.");
        } else if (file.length() == 0) {
            new Logger(TAG).append("[")
                .append(ErrorConstant.ERR_CODE_MISS_BIZ_PARAM)
                .append("]")
                .append(" - ")
                .append("file size is zero.")
                .flushInfo();

            validateResult.setRtCode(ErrorConstant.ERR_CODE_MISS_BIZ_PARAM);
            validateResult.setRtMsg("file size is zero.");
        } else {
            // On success only the code is set, so rtMsg stays as ValidateResult left it.
            validateResult.setRtCode(ErrorConstant.ERR_CODE_SUCCESS);
        }

        return validateResult;
    }

    /**
     * 添加回调函数
     */
    public ApiUploadProxy addListener(FileUploadListener listener) {
        // Replaces any earlier listener and returns this for chaining.
        this.listener = listener;
        return this;
    }

    /**
     * 添加上下文
     */
    public ApiUploadProxy reqContext(Object reqContext) {
        // Replaces any earlier context and returns this for chaining.
        this.reqContext = reqContext;
        return this;
    }

    /**
     * 调用上传文件接口
     *
     * @param file 上传的文件
     */
    public void uploadFile(File file) {
        // Any NETWORK_MODE other than ASYNC_HTTP_CLIENT_NETWORK falls through to uploadFileByUFan.
        if (ApiConstant.NETWORK_MODE.equals(NetworkModeEnum.ASYNC_HTTP_CLIENT_NETWORK)) {
            uploadFileByAsyncHttpClient(file);
        } else {
            uploadFileByUFan(file);
        }
    }

    /**
     * 调用上传文件接口 -- 使用 AsyncHttpClient
     *
     * @param file 上传的文件
     */
    public void uploadFileByAsyncHttpClient(File file) {
        // Validation errors and progress callbacks both report through this one wrapper.
        FileUploadListenerWrapper listenerWrapper = new FileUploadListenerWrapper(listener);

        // 参数准备
        ProtocolParamBuilder protocolParamBuilder = new ProtocolParamBuilderImpl(request, requestProp);
        // Protocol checks run first; the file checks run only if they pass, so the protocol error
        // is the one reported when both would fail.
        ValidateResult validateResult = protocolParamBuilder.validate();

        if (ErrorConstant.isSuccess(validateResult.getRtCode())) {
            validateResult = validate(uploadParams, file);
        }

        // 校验不通过，返回错误结果
        if (!ErrorConstant.isSuccess(validateResult.getRtCode())) {
            UploadResponse response = new UploadResponse(validateResult.getRtCode(), validateResult.getRtMsg());
            // Reports the error through the listener wrapper, and no network request is sent.
            ApiCallbackHelper.callBack(listenerWrapper, response, reqContext);
        } else {
            // 上下文
            request.reqContext = reqContext;
            // 按api接口协议，构建请求
            UploadNetThreePartRequestBuilderImpl uploadNetRequestBuilder = new UploadNetThreePartRequestBuilderImpl(protocolParamBuilder, file);
            // Progress is reported to the same wrapper and context as the final result.
            uploadNetRequestBuilder.setProgressCallback(listenerWrapper, reqContext);
            Request netRequest = uploadNetRequestBuilder.buildRequest();

            // In this mode the adapter is given the request and the file, and sends the request
            // itself instead of going through getNetwork().
            UploadNetworkThreePartListenerAdapter networkListenerAdapter = new UploadNetworkThreePartListenerAdapter(listenerWrapper);
            networkListenerAdapter.setRequest(netRequest);
            networkListenerAdapter.setFile(file);
            networkListenerAdapter.sendRequest();
        }
    }

    /**
     * 调用上传文件接口
     *
     * @param file 上传的文件
     */
    public void uploadFileByUFan(File file) {
        // Same validation and error flow as uploadFileByAsyncHttpClient; only the request builder,
        // the adapter and how the request is sent differ.
        FileUploadListenerWrapper listenerWrapper = new FileUploadListenerWrapper(listener);

        // 参数准备
        ProtocolParamBuilder protocolParamBuilder = new ProtocolParamBuilderImpl(request, requestProp);
        ValidateResult validateResult = protocolParamBuilder.validate();

        if (ErrorConstant.isSuccess(validateResult.getRtCode())) {
            validateResult = validate(uploadParams, file);
        }

        // 校验不通过，返回错误结果
        if (!ErrorConstant.isSuccess(validateResult.getRtCode())) {
            UploadResponse response = new UploadResponse(validateResult.getRtCode(), validateResult.getRtMsg());
            ApiCallbackHelper.callBack(listenerWrapper, response, reqContext);
        } else {
            // 上下文
            request.reqContext = reqContext;
            // 按api接口协议，构建请求
            UploadNetRequestBuilderImpl uploadNetRequestBuilder = new UploadNetRequestBuilderImpl(protocolParamBuilder, file);
            uploadNetRequestBuilder.setProgressCallback(listenerWrapper, reqContext);
            Request netRequest = uploadNetRequestBuilder.buildRequest();

            UploadNetworkListenerAdapter networkListenerAdapter = new UploadNetworkListenerAdapter(listenerWrapper);
            // Sends the request asynchronously on the HTTP network, passing null as the third
            // argument.
            getNetwork().asyncRequest(netRequest, networkListenerAdapter, null);
        }
    }
}

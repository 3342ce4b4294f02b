/*
 * Adapts a caller's listener to ApiFinishListener. onFinish sorts an ApiResponse into success,
 * system error or business error. Each outcome wraps the data in an ApiHandlerMsg and posts it to
 * a new main-looper ApiCallbackHandler, so the caller's ApiBasicListener runs on the main thread.
 * On success, the body bytes are converted to outClass through ApiConvert when a class was
 * supplied. A null listener only logs, and a listener that is not an ApiBasicListener receives
 * nothing.
 */
package com.dravilia.api.listener;

import com.dravilia.api.constants.ErrorConstant;
import com.dravilia.api.constants.ResponseTypeEnum;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.handler.ApiCallbackHandler;
import com.dravilia.api.handler.ApiHandlerMsg;
import com.dravilia.api.listener.ApiCallback.ApiBasicListener;
import com.dravilia.api.listener.ApiCallback.ApiFinishListener;
import com.dravilia.api.util.ApiConvert;
import com.dravilia.common.log.Logger;

/**
 * API调用成功回调包装
 */
public class ApiListenerWrapper implements ApiFinishListener {

    private static final String TAG = "ApiSDK.ApiListenerWrapper";

    /**
     * May be any ApiListener, but every method here forwards only to an ApiBasicListener.
     */
    private ApiListener listener = null;
    private ResponseTypeEnum responseType = null;
    /**
     * When null, conversion is skipped and onSuccess receives a null output object.
     */
    private Class<?> outClass = null;

    public ApiListenerWrapper(ApiListener listener,
                              ResponseTypeEnum responseType,
                              Class<?> clazz) {
        super();
        this.listener = listener;
        this.responseType = responseType;
        this.outClass = clazz;
    }


    @Override
    public void onError(ApiResponse response, Object reqContext) {
        if (listener == null) {
            Logger.debug(TAG, "The ApiListener is null.");
            return;
        }
        if (listener instanceof ApiBasicListener) {

            ApiHandlerMsg msg = new ApiHandlerMsg(listener, response,
                                                  reqContext);
            // A fresh handler per call is enough because each one is bound to the main looper; the
            // message is queued there, and the ON_ERROR case calls listener.onError.
            new ApiCallbackHandler().obtainMessage(
                    ApiCallbackHandler.ON_ERROR, msg).sendToTarget();
        }
    }

    @Override
    public void onFinish(ApiFinishEvent event, Object reqContext) {
        if (listener == null) {
            Logger.debug(TAG, "The ApiListener is null.");
            return;
        }
        if (listener instanceof ApiBasicListener) {
            // A missing event or missing response is reported as ERR_CODE_NETWORK_ERROR through
            // onSystemError, never through onError.
            if (event == null) {
                Logger.debug(TAG, "The ApiFinishEvent is null.");
                onSystemError(new ApiResponse(ErrorConstant.ERR_CODE_NETWORK_ERROR), reqContext);
                return;
            }
            ApiResponse response = event.getApiResponse();
            if (response == null) {
                response = new ApiResponse(ErrorConstant.ERR_CODE_NETWORK_ERROR);
                onSystemError(response, reqContext);
                return;
            }
            // Check order matters: success first, then any of the five system-level conditions,
            // and only otherwise a business error.
            if (response.isApiSuccess()) {
                Object outDO = null;
                if (outClass != null) {
                    // Body bytes are parsed according to responseType; the result type depends on
                    // outClass.
                    outDO = ApiConvert.jsonToOutputDO(
                            response.getBytedata(),
                            responseType, outClass);
                }
                onSuccess(response, reqContext, outDO);
            } else if (response.isSystemError()
                    || response.is41XResult()
                    || response.isApiLockedResult()
                    || response.isNetworkError()
                    || response.isApiSdkError()
                    ) {
                onSystemError(response, reqContext);

            } else {
                // Reached for any failed response that none of the system checks above claimed.
                onError(response, reqContext);
            }

        }
    }


    @Override
    public void onSuccess(ApiResponse response, Object reqContext,
                          Object outDO) {
        if (listener == null) {
            Logger.debug(TAG, "The ApiListener is null.");
            return;
        }
        if (listener instanceof ApiBasicListener) {

            ApiHandlerMsg msg = new ApiHandlerMsg(listener, response,
                                                  reqContext, outDO);
            // ON_SUCCESS is the only message that fills outDo, through the four-argument
            // constructor.
            new ApiCallbackHandler().obtainMessage(
                    ApiCallbackHandler.ON_SUCCESS, msg).sendToTarget();
        }
    }

    @Override
    public void onSystemError(ApiResponse response, Object context) {
        if (listener == null) {
            Logger.debug(TAG, "The ApiListener is null.");
            return;
        }
        if (listener instanceof ApiBasicListener) {

            ApiHandlerMsg msg = new ApiHandlerMsg(listener, response, context);
            new ApiCallbackHandler().obtainMessage(
                    ApiCallbackHandler.ON_SYSTEM_ERROR, msg).sendToTarget();
        }

    }

}

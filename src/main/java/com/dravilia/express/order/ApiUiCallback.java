/*
 * Adapts the API layer's basic listener for screens: system errors are logged, and both kinds of
 * error show a toast with the response message when a Context was given. Every failure then hands
 * the response's result code to an optional ResultCallback. On success it only logs and passes the
 * request context, not the parsed result, to that callback.
 */
package com.dravilia.express.order;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.listener.ApiCallback;
import com.dravilia.common.log.Logger;
import com.dravilia.express.ui.ActivityGuard;

public class ApiUiCallback implements ApiCallback.ApiBasicListener {

    protected Context context = null;

    protected ResultCallback callback = null;

    public ApiUiCallback() {
        this.context = null;
    }

    public ApiUiCallback(Context context) {
        this.context = context;
        this.callback = null;
    }

    public ApiUiCallback(Context context,ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Shared tail of both error paths; it does nothing when no ResultCallback was given, as with
     * the no-argument and Context-only constructors.
     */
    public void notifyFailure(ApiResponse response, Object reqCtx) {
        if (callback!=null) {
            callback.onFailure(response.getRtCode());
        }
    }

    @Override
    public void onSystemError(ApiResponse response, Object reqCtx) {
        Logger.error("ApiUICallback", "onSystemError:" + response.toString());
        if (context != null) {
            ActivityGuard.showToast(context, 1, response.getRtMsg());
        }
        notifyFailure(response, reqCtx);
    }

    @Override
    public void onError(ApiResponse response, Object reqCtx) {
        if (context != null) {
            ActivityGuard.showToast(context, 1, response.getRtMsg());
        }
        notifyFailure(response, reqCtx);
    }

    @Override
    public void onSuccess(ApiResponse response, Object reqContext,Object result) {
        Logger.info("ApiUICallback", "onSuccess:");
        if (callback != null) {
            callback.onSuccess(reqContext);
        }
    }
}

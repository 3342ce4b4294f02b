/*
 * Handles the server's password validation reply for PasswordVerifyClickListener: failures show
 * the server message as a toast, and success extracts an authToken from the JSON body and hands it
 * to ActivityGuard.tokenListener.
 */
package com.dravilia.express.ui;

import com.alibaba.fastjson.JSON;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.order.ApiUiCallback;

/**
 * 密码校验回调处理
 */


class VerifyPasswordCallback extends ApiUiCallback {
    final PasswordVerifyClickListener parent;

    VerifyPasswordCallback(PasswordVerifyClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void notifyFailure(ApiResponse resp, Object reqContext) {
        super.notifyFailure(resp, reqContext);
        if (!ActivityGuard.isActivityFinishing(parent.context)) {
            ActivityGuard.showToast(parent.context, 1,
                    resp.getRtMsg());
        }
    }

    @Override
    public void onSuccess(ApiResponse resp, Object reqContext,
            Object result) {
        super.onSuccess(resp, reqContext, result);
        if (ActivityGuard.isActivityFinishing(parent.context)) {
            return;
        }
        if (resp == null) {
            return;
        }
        // The raw response bytes are parsed as a JSON object and its authToken field is read as a
        // string.
        String data = new String(resp.getBytedata());
        String authToken = JSON.parseObject(data).get("authToken").toString();

        if (authToken != null) {
            if (ActivityGuard.tokenListener != null) {
                ActivityGuard.tokenListener.onTokenReceived(authToken);
                // The dialog is dismissed only when a token listener exists; without one it stays
                // open.
                parent.alertDialog.dismiss();
            }
        }
    }
}

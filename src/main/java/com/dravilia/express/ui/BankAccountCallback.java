/*
 * Receives the bank account query result started by ActivityGuard.loadBankAccount and forwards it
 * to ActivityGuard.bankAccountListener, showing the server's message as a toast on failure.
 * Nothing is delivered once the calling Activity is finishing.
 */
package com.dravilia.express.ui;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.common.log.Logger;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.model.UserBankAccount;

/**
 * 获取银行卡信息回调
 */
final class BankAccountCallback extends ApiUiCallback {
    final Context callerContext;

    BankAccountCallback(Context context) {
        this.callerContext = context;
    }

    @Override
    public void notifyFailure(ApiResponse resp, Object reqContext) {
        super.notifyFailure(resp, reqContext);
        if (!ActivityGuard.isActivityFinishing(callerContext)) {
            ActivityGuard
                    .showToast(callerContext, 1, resp.getRtMsg());
        }
    }

    @Override
    public void onSuccess(ApiResponse resp, Object reqContext, Object result) {

        super.onSuccess(resp, reqContext, result);

        if (ActivityGuard.isActivityFinishing(callerContext))
            return;

        // A result of any other type is reported to the listener as null, the same as an account
        // without a name.
        if (!(result instanceof UserBankAccount)) {
            if (ActivityGuard.bankAccountListener != null) {
                ActivityGuard.bankAccountListener.onAccountLoaded(null);
            }
        } else {
            try {
                UserBankAccount account = (UserBankAccount) result;

                // An account whose accountName is null counts as no account, so the listener
                // receives null.
                if (account.accountName == null) {
                    account = null;
                }

                if (ActivityGuard.bankAccountListener != null) {
                    ActivityGuard.bankAccountListener.onAccountLoaded(account);
                }
            } catch (Exception e) {
                // Exceptions here, including any thrown by the listener, are only logged and not
                // rethrown.
                Logger.debug("ContextTools", e.toString());
            }
        }
    }
}

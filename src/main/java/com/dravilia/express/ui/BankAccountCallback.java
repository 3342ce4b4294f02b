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
    final Context context2;

    BankAccountCallback(Context context) {
        this.context2 = context;
    }

    @Override
    public void notifyFailure(ApiResponse resp, Object bussinessCode) {
        super.notifyFailure(resp, bussinessCode);
        if (!ActivityGuard.isActivityFinishing(context2)) {
            ActivityGuard
                    .showToast(context2, 1, resp.getRtMsg());
        }
    }

    @Override
    public void onSuccess(ApiResponse resp, Object businessCode, Object domain) {

        super.onSuccess(resp, businessCode, domain);

        if (ActivityGuard.isActivityFinishing(context2))
            return;

        if (!(domain instanceof UserBankAccount)) {
            if (ActivityGuard.bankAccountListener != null) {
                ActivityGuard.bankAccountListener.onAccountLoaded(null);
            }
        } else {
            try {
                UserBankAccount account = (UserBankAccount) domain;

                if (account.accountName == null) {
                    account = null;
                }

                if (ActivityGuard.bankAccountListener != null) {
                    ActivityGuard.bankAccountListener.onAccountLoaded(account);
                }
            } catch (Exception e) {
                Logger.debug("ContextTools", e.toString());
            }
        }
    }
}

/*
 * Handles the result of the withdraw request sent by WithdrawConfirmListener. Both outcomes hide
 * the loading dialog. On success it also shows an alert with the success string resource, while
 * failure otherwise relies on super.notifyFailure.
 */
package com.dravilia.express.activity.settings;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.common.log.Logger;
import com.dravilia.express.R;
import com.dravilia.express.order.ApiUiCallback;

public class WithdrawalCallback extends ApiUiCallback {

    final WithdrawalActivity activity;

    public WithdrawalCallback(WithdrawalActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void notifyFailure(ApiResponse response, Object ctx) {
        super.notifyFailure(response, ctx);
        // A UI error here is logged rather than thrown out of the callback.
        try {
            activity.hideLoading();
        } catch (Exception e) {
            Logger.debug("WithdrawalActivity", e.toString());
        }
    }

    @Override
    public void onSuccess(ApiResponse response, Object ctx, Object res) {
        super.onSuccess(response, ctx, res);
        // Nothing is shown if the activity is already finishing.
        if (!activity.isFinishing()) {
            try {
                activity.hideLoading();
                activity.showAlert("提现成功", activity.getString(R.string.activity_withdrawal_success));
            } catch (Exception e) {
                Logger.debug("WithdrawalActivity", e.toString());
            }
        }
    }

}

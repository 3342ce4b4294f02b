/*
 * Confirm handler for a withdrawal dialog. It hides the keyboard, shows a loading dialog and sends
 * a withdraw request for the activity's bank account, with WithdrawalCallback handling the result.
 */
package com.dravilia.express.activity.settings;

import android.content.DialogInterface;

import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.ui.ActivityGuard;

class WithdrawConfirmListener implements DialogInterface.OnClickListener {
    final WithdrawalActivity activity;

    /**
     * Amount fixed when the dialog is built, not read again when the user confirms.
     */
    final Integer amount;

    WithdrawConfirmListener(WithdrawalActivity activity, Integer amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityGuard.hideKeyboard(activity);
        // The loading message is set before the dialog is shown.
        activity.loadingMessage = "提现中";
        activity.showLoadingDialog(true);
        // The account id is turned into a string by appending it to an empty string.
        ExpressApi.applyWithdraw(activity, activity.bankAccount.accountId + "", this.amount, new WithdrawalCallback(activity, activity));
    }
}

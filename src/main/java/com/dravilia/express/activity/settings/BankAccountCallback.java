/*
 * Decides what happens after the user's bank account has been looked up from MyIncomeActivity.
 * With no account, it asks the user to bind one; otherwise it puts the withdrawable amount on the
 * account and opens the withdrawal screen.
 */
package com.dravilia.express.activity.settings;

import com.dravilia.express.model.UserBankAccount;
import com.dravilia.express.ui.ActivityGuard;
import com.dravilia.express.ui.BankAccountListener;

class BankAccountCallback implements BankAccountListener {
    final MyIncomeActivity activity;

    BankAccountCallback(MyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountLoaded(UserBankAccount bankAccount) {

        if (bankAccount == null) {
            activity.promptBindBankAccount();
        } else {
            // incomeAndBalance is filled by MyIncomeCallback, so if the account arrives before
            // that, nothing happens.
            if (activity.incomeAndBalance != null) {
                bankAccount.availableBalance = activity.incomeAndBalance.drawAmount;
                ActivityGuard.openWithdrawal(activity, bankAccount);
            }
        }
    }
}

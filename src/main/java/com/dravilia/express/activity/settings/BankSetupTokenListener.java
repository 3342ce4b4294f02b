/*
 * Links token retrieval to MyIncomeActivity: when a token arrives, ActivityGuard.openBoundBankCard
 * is called with the held activity.
 */
package com.dravilia.express.activity.settings;

import com.dravilia.express.ui.ActivityGuard;
import com.dravilia.express.ui.TokenListener;

class BankSetupTokenListener implements TokenListener {
    final MyIncomeActivity activity;

    BankSetupTokenListener(MyIncomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens card binding with no existing account, passing only the token.
     */
    @Override
    public void onTokenReceived(String token) {
        ActivityGuard.openBoundBankCard(activity, null, token);
    }
}

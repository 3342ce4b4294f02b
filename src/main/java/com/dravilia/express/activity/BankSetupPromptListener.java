/*
 * Once password verification yields a token, opens the bound-card screen with no account and that
 * token, so the user can add a bank account.
 */
package com.dravilia.express.activity;

import com.dravilia.express.ui.ActivityGuard;
import com.dravilia.express.ui.TokenListener;

class BankSetupPromptListener implements TokenListener {

	final MainActivity activity;

	BankSetupPromptListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTokenReceived(String token) {
		ActivityGuard.openBoundBankCard(this.activity, null, token);
	}
}

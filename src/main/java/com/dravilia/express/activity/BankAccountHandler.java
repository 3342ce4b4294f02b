/*
 * Receives the bank account loaded for the main screen. With no account it asks the user to set
 * one up; otherwise it opens the bound-card screen for that account, with no token.
 */
package com.dravilia.express.activity;

import com.dravilia.express.model.UserBankAccount;
import com.dravilia.express.ui.ActivityGuard;
import com.dravilia.express.ui.BankAccountListener;

class BankAccountHandler implements BankAccountListener {

	final MainActivity activity;

	BankAccountHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccountLoaded(UserBankAccount mAccount) {
		if (null == mAccount) {
			this.activity.promptBankSetup();
		} else {
			ActivityGuard.openBoundBankCard(this.activity.context, mAccount, null);
		}
	}
}

/*
 * Handles a successful login. It shows a toast, then sends a first-time user to the password
 * change screen with a flag that requires the change, or sends anyone else to the main screen, and
 * closes the login screen either way.
 */
package com.dravilia.express.activity;

import android.content.Intent;

import com.dravilia.express.activity.account.ModifyPasswordActivity;
import com.dravilia.express.order.ResultCallback;
import com.dravilia.express.service.AccountService;
import com.dravilia.express.ui.ActivityGuard;

class LoginResultHandler implements ResultCallback {
	final LoginActivity activity;
	final AccountService accountManager;

	LoginResultHandler(LoginActivity activity, AccountService accountManager) {
		this.activity = activity;
		this.accountManager = accountManager;
	}

	@Override
	public void onFailure(int errorCode) {

	}

	@Override
	public void onSuccess(Object result) {
		// Skips all of this once the login screen is finishing, so no second screen opens.
		if (!this.activity.isFinishing()) {
			this.activity.showToast("登录成功");
			if (this.accountManager.isFirstLogin()) {
				Intent intent = new Intent(this.activity.context, ModifyPasswordActivity.class);
				intent.putExtra("must_modify_password", true);
				this.activity.startActivity(intent);
			} else {
				ActivityGuard.openMainActivity(this.activity);
			}
			this.activity.finish();
		}
	}
}

package com.dravilia.express.activity.account;

import com.dravilia.express.order.ResultCallback;
import com.dravilia.express.ui.ActivityGuard;

/**
 * Receives the outcome of AccountService.changePassword. On success it sets passwordModified
 * before calling finish, so finish keeps the stored password. It then shows a toast and, when the
 * change was mandatory, opens the main activity before closing this one. Failures are ignored
 * here.
 */
class ModifyPasswordCallback implements ResultCallback {

	final ModifyPasswordActivity activity;

	ModifyPasswordCallback(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		if (!activity.isFinishing()) {
			activity.passwordModified = true;
			ActivityGuard.showToast(activity, 0, "修改密码成功");
			if (activity.mustModifyPassword) {
				ActivityGuard.openMainActivity(activity.context);
			}
			activity.finish();
		}
	}

	@Override
	public void onFailure(int error) {
	}

}

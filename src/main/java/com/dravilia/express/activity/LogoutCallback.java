/*
 * Finishes logout after the server call succeeds. It clears all cookies and the saved password,
 * opens the login screen, shows a toast and closes the main screen. The base class's handling runs
 * first.
 */
package com.dravilia.express.activity;

import android.content.Context;
import android.content.Intent;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.service.AccountService;
import com.dravilia.express.ui.ActivityGuard;
import com.dravilia.net.cookie.CookieMgr;

public class LogoutCallback extends ApiUiCallback {

	final MainActivity activity;

	public LogoutCallback(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(ApiResponse response, Object extra, Object result) {
		super.onSuccess(response, extra, result);
		// Nothing is cleared if the main screen is already finishing.
		if (!this.activity.isFinishing()) {
			CookieMgr.getCookieManager().removeAllCookie();
			AccountService accountService = AccountService.getInstance(null);
			accountService.clearPassword();
			Intent jumpLogin = new Intent();
			jumpLogin.setClass(this.activity, LoginActivity.class);
			this.activity.startActivity(jumpLogin);
			ActivityGuard.showToast(this.activity, 0, "已退出登录");
			this.activity.finish();
		}
	}
}

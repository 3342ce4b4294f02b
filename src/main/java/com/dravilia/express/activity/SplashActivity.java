/*
 * Launch screen that records its start time and runs an upgrade check. When no upgrade is found,
 * it auto-logs in a saved user or goes to the login screen. Both routes use the start time, so the
 * splash stays up for at least two seconds in total. The check is cancelled when the screen is
 * destroyed.
 */
package com.dravilia.express.activity;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.dravilia.common.ui.activity.BaseActivity;
import com.dravilia.express.R;
import com.dravilia.express.service.AccountService;
import com.dravilia.express.service.AppUpgradeService;
import com.dravilia.express.service.UpgradeListener;

public class SplashActivity extends BaseActivity implements UpgradeListener {

	long startTime;
	private AppUpgradeService startupChecker = null;

	@Override
	public void onUpgradeFinished(boolean hasUpgrade) {
		// When an upgrade is found, no navigation starts here.
		if (!hasUpgrade) {
			AccountService accountService = AccountService.getInstance(this.context);
			if (accountService.isLoggedIn()) {
				accountService.autoLogin(new AutoLoginCallback(this));
			} else {
				new SplashNavigationTask(this, startTime, StartDestination.LOGIN).execute();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		MobclickAgent.enableEncrypt(true);
		startTime = System.currentTimeMillis();
		startupChecker = new AppUpgradeService(this, this, true);
		startupChecker.checkUpgrade();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (startupChecker != null) {
			startupChecker.cancel();
		}
	}

}

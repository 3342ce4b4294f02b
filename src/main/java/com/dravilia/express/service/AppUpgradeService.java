/*
 * Checks the server config for a newer app version and, if there is one, asks the user to upgrade.
 * checkUpgrade sends the request. ConfigCallback fills configInfo and upgradeInfo, then calls
 * showUpgradeDialog. That method either ends quietly or shows a non-cancelable dialog whose
 * buttons lead to UpgradeClickListener or UpgradeCancelListener. Each path reports to
 * listener.onUpgradeFinished when a listener is set, except a refused forced upgrade, which exits
 * the process.
 */
package com.dravilia.express.service;

import android.app.AlertDialog;
import android.content.Context;

import com.dravilia.common.log.Logger;
import com.dravilia.express.R;
import com.dravilia.express.model.AppUpgrade;
import com.dravilia.express.model.ConfigModel.ConfigCenterInfo;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.status.UpgradeType;
import com.dravilia.express.ui.ActivityGuard;
import com.dravilia.express.ui.FileUtil;

import java.io.File;

public class AppUpgradeService {
	/**
	 * True for a background check. In that case a "no update" result shows no toast. The flag is
	 * also passed to the config request.
	 */
	private boolean autoCheck = true;
	Context context = null;
	UpgradeListener listener = null;

	/**
	 * @uml.property  name="upgradeInfo"
	 * @uml.associationEnd  
	 */
	AppUpgrade upgradeInfo = null;
	/**
	 * @uml.property  name="configInfo"
	 * @uml.associationEnd  
	 */
	ConfigCenterInfo configInfo;

	public AppUpgradeService(Context context, UpgradeListener listener, boolean autoCheck) {
		Logger.debug("AppUpgradeService", "========================AppUpgradeService new ");
		this.context = context;
		this.autoCheck = autoCheck;
		this.listener = listener;
	}

	/**
	 * Requires upgradeInfo to be set; ConfigCallback calls this only after checking that it is not
	 * null.
	 */
	final void showUpgradeDialog() {
		// Prepares the download target by creating the app folder and deleting any APK left from
		// an earlier download, so DownloadTask writes a fresh file.
		String folderUrl = FileUtil.getAppDirectory();
		File f = new File(folderUrl);
		if (!f.exists())
			f.mkdirs();
		File file = new File(folderUrl, context.getString(R.string.apk_name));
		if (file.exists())
			file.delete();
		// When the server sets showNotice to false, nothing is shown and the check ends as "no
		// upgrade", whatever the upgrade code says.
		if (upgradeInfo.showNotice) {
			// A missing upgrade code counts as no new version.
			UpgradeType upgradeType = UpgradeType.NO_NEW_VERSION;
			if (upgradeInfo.upgrade != null) {
				upgradeType = UpgradeType.fromCode(upgradeInfo.upgrade);
			}
			boolean noNewVersion = upgradeType.equals(UpgradeType.NO_NEW_VERSION);
			if (noNewVersion) {
				// Only a check started by the user (autoCheck false) shows the server's
				// description as a toast.
				if (!autoCheck) {
					ActivityGuard.showToast(context, 2, upgradeInfo.desc);
				}
				if (listener != null) {
					listener.onUpgradeFinished(false);
				}
			} else {
				boolean mustUpgrade = upgradeType.equals(UpgradeType.MUST_UPGRADE);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Not cancelable, so the user must press a button; for a forced upgrade the
				// negative button exits the app instead of declining.
				builder.setCancelable(false);
				if (mustUpgrade) {
					builder.setTitle("请升级到快达送餐版新版本！");
				} else {
					builder.setTitle("快达送餐版有新版本啦！");
				}
				builder.setMessage(upgradeInfo.desc);
				builder.setPositiveButton("升级", new UpgradeClickListener(this, file, mustUpgrade));
				builder.setNegativeButton(mustUpgrade ? "退出" : "不升级", new UpgradeCancelListener(this, mustUpgrade));
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		} else {
			if (listener != null) {
				listener.onUpgradeFinished(false);
			}
		}
	}

	/**
	 * The result arrives later in ConfigCallback; upgradeInfo stays null until then.
	 */
	public void checkUpgrade() {
		ExpressApi.getAppConfig(context, autoCheck, new ConfigCallback(this, context));
	}

	public void cancel() {
	}

}

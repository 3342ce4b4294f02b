/*
 * Handles the negative button of the upgrade dialog. For a forced upgrade it tells MobclickAgent
 * the process is ending and exits the app; otherwise it ends the check with
 * onUpgradeFinished(false).
 */
package com.dravilia.express.service;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.dravilia.common.log.Logger;

class UpgradeCancelListener implements DialogInterface.OnClickListener {

	/**
	 * @uml.property  name="owner"
	 * @uml.associationEnd  
	 */
	final AppUpgradeService owner;
	/**
	 * @uml.property  name="forceExit"
	 */
	final boolean forceExit;

	UpgradeCancelListener(AppUpgradeService owner, boolean forceExit) {
		this.owner = owner;
		this.forceExit = forceExit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (forceExit) {
			// onKillProcess runs before System.exit so analytics can save its data before the
			// process ends.
			Logger.debug("AppUpgradeService", "=================MobclickAgent.onKillProcess ");
			MobclickAgent.onKillProcess(owner.context);
			System.exit(0);
		} else if (owner.listener != null) {
			owner.listener.onUpgradeFinished(false);
		}
	}
}

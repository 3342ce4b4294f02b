/*
 * Handles the positive button of the upgrade dialog. It starts a DownloadTask for upgradeInfo.url
 * into the prepared APK file, then reports onUpgradeFinished(true) at once, without waiting for
 * the download.
 */
package com.dravilia.express.service;

import android.content.DialogInterface;

import com.dravilia.express.ui.DownloadTask;

import java.io.File;

class UpgradeClickListener implements DialogInterface.OnClickListener {

	/**
	 * @uml.property  name="owner"
	 * @uml.associationEnd  
	 */
	final AppUpgradeService owner;
	/**
	 * @uml.property  name="file"
	 */
	final File file;
	/**
	 * @uml.property  name="forceUpgrade"
	 */
	final boolean forceUpgrade;

	UpgradeClickListener(AppUpgradeService owner, File file, boolean forceUpgrade) {
		this.owner = owner;
		this.file = file;
		this.forceUpgrade = forceUpgrade;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The target path is the file that showUpgradeDialog deleted beforehand; forceUpgrade and
		// the same listener are passed on to the task.
		DownloadTask downloadTask = new DownloadTask(owner.context, owner.upgradeInfo.url, file.getAbsolutePath(),
				forceUpgrade, owner.listener);
		downloadTask.execute();

		if (owner.listener != null) {
			owner.listener.onUpgradeFinished(true);
		}
	}
}

/*
 * Handles the cancel button of the download progress dialog: cancel(true) interrupts the
 * background download, whose loop also checks isCancelled, and then asks whether to abandon the
 * upgrade.
 */
package com.dravilia.express.ui;

import android.content.DialogInterface;

/**
 * 下载取消
 */
class CancelListener implements DialogInterface.OnClickListener {
    final DownloadTask task;

    CancelListener(DownloadTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        task.cancel(true);
        task.showAbandonUpgradeDialog();
    }
}

/*
 * Handles the abandon button of the upgrade dialog: a forced upgrade ends the process after
 * notifying MobclickAgent, otherwise the upgrade callback, if any, receives false.
 */
package com.dravilia.express.ui;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

/**
 * 放弃下载
 */
class AbandonListener implements DialogInterface.OnClickListener {
    final DownloadTask task;

    AbandonListener(DownloadTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (task.forceUpgrade) {
            MobclickAgent.onKillProcess(task.context);
            System.exit(0);
        } else {
            if (task.callback != null) {
                task.callback.onUpgradeFinished(false);
            }
        }
    }
}

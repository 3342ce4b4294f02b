/*
 * Handles the continue button of the abandon dialog by starting a new DownloadTask with the same
 * settings; a fresh instance is needed because an AsyncTask runs only once, and the partial file
 * on disk makes it resume via Range.
 */
package com.dravilia.express.ui;

import android.content.DialogInterface;

/**
 * 续传
 */
class ResumeListener implements DialogInterface.OnClickListener {
    final DownloadTask task;

    ResumeListener(DownloadTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        // 重新下载，支持断点续传
        DownloadTask downloadTask = new DownloadTask(task.context, task.url, task.filePath, task.forceUpgrade, task.callback);
        downloadTask.execute();
    }
}

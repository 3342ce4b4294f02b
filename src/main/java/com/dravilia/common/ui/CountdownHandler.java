/*
 * Handles what==0 messages by refreshing the LoadingToast countdown label, dismissing the loading
 * dialog when elapsedCount equals totalCount, then counting up. Other codes are ignored, and an
 * exception is only logged.
 */
package com.dravilia.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CountdownHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 0) {
                // 刷新倒数
                LoadingToast.refreshCountdown();

                // 关闭dialog
                if (LoadingToast.elapsedCount == LoadingToast.totalCount) {
                    LoadingToast.dismissLoadingDialog();
                }
                // Counting up after the check means that, with totalCount 3, the label reads 3, 2,
                // 1, 0 over four messages and the dismiss comes on the fourth.
                LoadingToast.elapsedCount++;
            }
        } catch (Exception e) {
            Log.i("dingzuo", e.toString());
        }
    }

}

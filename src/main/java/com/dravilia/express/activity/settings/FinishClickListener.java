/*
 * Dialog click listener that finishes WithdrawalActivity on any click, ignoring the dialog and
 * which button was pressed.
 */
package com.dravilia.express.activity.settings;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final WithdrawalActivity activity;

    FinishClickListener(WithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

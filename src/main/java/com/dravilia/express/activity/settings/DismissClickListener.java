/*
 * Dialog click listener that does nothing, so the click has no effect on WithdrawalActivity,
 * whichever button it is attached to.
 */
package com.dravilia.express.activity.settings;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final WithdrawalActivity activity;

    DismissClickListener(WithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do
    }
}

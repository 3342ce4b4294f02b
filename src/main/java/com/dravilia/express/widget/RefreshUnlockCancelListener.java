/*
 * Cancel button of the confirm dialogs; it only posts unlock_refresh to balance the lock_refresh
 * posted when the dialog opened.
 */
package com.dravilia.express.widget;

import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

class RefreshUnlockCancelListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        EventBus.getDefault().post("unlock_refresh");//解锁刷新
    }
}

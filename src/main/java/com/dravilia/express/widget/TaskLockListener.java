/*
 * Turns pressing and releasing a button into lock_refresh and unlock_refresh posts on the default
 * EventBus.
 */
package com.dravilia.express.widget;

import de.greenrobot.event.EventBus;

import com.dravilia.common.util.PressCallback;

//锁定刷新
class TaskLockListener implements PressCallback
{
    @Override
    public void onPressed()
    {
        EventBus.getDefault().post("lock_refresh");
    }

    @Override
    public void onReleased()//解锁刷新
    {
        EventBus.getDefault().post("unlock_refresh");
    }
}

package com.dravilia.express.widget;

import a.a.a.c;

import com.dravilia.common.util.PressCallback;

//锁定刷新
class TaskLockListener implements PressCallback
{
    /**
     * onReleased sends "unlock_refresh" to undo the "lock_refresh" sent here.
     */
    @Override
    public void onPressed()
    {
        c.a().c("lock_refresh");
    }

    @Override
    public void onReleased()//解锁刷新
    {
        c.a().c("unlock_refresh");
    }
}

/*
 * Each alert pairs a numeric id with a raw audio resource and a loop count. These values are fixed
 * per constant and read through getters.
 */
package com.dravilia.express.status;

import com.dravilia.express.R;

/**
 * 提示音的类型<br>
 */
public enum AlertSound {

    ONLINE_REMINDER(1, R.raw.online_reminder, 3),
    NEW_TASK(2, R.raw.new_task, -1),
    TASK_CANCELLED(3, R.raw.task_cancelled, 3),;

    private int rawResId;
    /**
     * Kept separate from ordinal(), so reordering the constants does not change an alert's id.
     */
    private int id;// 标识
    private int loopCount;

    private AlertSound(int id, int rawResId, int loopCount) {
        this.id = id;
        this.rawResId = rawResId;
        this.loopCount = loopCount;
    }

    public int getId() {
        return id;
    }

    public int getRawResId() {
        return rawResId;
    }

    public int getLoopCount() {
        return loopCount;
    }
}

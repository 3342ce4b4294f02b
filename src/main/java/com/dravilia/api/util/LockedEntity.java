/*
 * Holds one throttle record for ApiLockHelper: the lock key and the millisecond time the lock
 * began. lock overwrites that time to restart the window, and iSApiLocked compares it against the
 * lock period.
 */
package com.dravilia.api.util;

/**
 * 限流实体
 * @Title ApiSDK -- LockedEntity.java
 */
class LockedEntity {
    String key;
    long lockStartTime;

    public LockedEntity() {
    }

    public LockedEntity(String key, long lockStartTime) {
        super();
        this.key = key;
        this.lockStartTime = lockStartTime;
    }

    public String getKey() {
        return key;
    }

    public long getLockStartTime() {
        return lockStartTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLockStartTime(long lockStartTime) {
        this.lockStartTime = lockStartTime;
    }

    @Override
    public String toString() {
        return "LockedEntity [key=" + key + ", lockStartTime=" + lockStartTime + "]";
    }

}

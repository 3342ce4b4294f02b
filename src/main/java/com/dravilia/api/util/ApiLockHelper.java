/*
 * Keeps a per-API throttle. lock records when an API, keyed by getApiLockKey, was throttled, and
 * iSApiLocked reports whether that time is still within LOCK_PERIOD, removing the entry once the
 * period has passed. Entries live in one static Hashtable. Lock times are millisecond values
 * supplied by the caller, so lock and check must use the same clock.
 */
package com.dravilia.api.util;

import com.dravilia.api.entity.ApiInfo;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;

import java.util.Hashtable;
import java.util.List;

/**
 * 接口限流控制类，用于限制响应状态码为420、499、599的接口，
 * 持续时间十秒。
 * @Title ApiSDK -- ApiLockHelper.java
 */
public class ApiLockHelper {

    /**
     * 主要对触发限流时使用
     */
    private static final String TAG = "ApiSDK.ApiLockHelper";

    /**
     * 限流时间
     */
    private static final long LOCK_PERIOD = 10 * 1000;

    /**
     * Shared by all callers. lock and iSApiLocked are synchronized, so a check and its removal or
     * a get and its put are atomic.
     */
    private static Hashtable<String, LockedEntity> lockedHashtable = new Hashtable<String, LockedEntity>();

    /**
     * 根据接口名和版本号拼装接口Key
     */
    public static String getApiLockKey(ApiInfo apiInfo) {
        // Builds "$name$version" from trimmed, lower-cased parts; for example, name " Item.Get "
        // and version "1.0" give "$item.get$1.0". Returns null if either part is empty, and both
        // lock and check ignore a null key.
        String lockedKey = null;
        if (apiInfo == null || StringUtil.isEmpty(apiInfo.getApiName())
                || StringUtil.isEmpty(apiInfo.getApiVersion())) {
            return lockedKey;
        }
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("$").append(apiInfo.getApiName().trim());
        sBuilder.append("$").append(apiInfo.getApiVersion().trim());
        lockedKey = sBuilder.toString().toLowerCase();
        return lockedKey;
    }

    /**
     * 判断是否被限流
     *
     * @return true:限流 false:不限流
     */
    public static synchronized boolean iSApiLocked(String lockedKey, long currentTime) {
        boolean result = false;
        if (StringUtil.isEmpty(lockedKey)) {
            return result;
        }
        LockedEntity lockedEntity = lockedHashtable.get(lockedKey);
        if (lockedEntity == null) {
            return result;
        }
        // The window reaches 10000 ms on either side of the lock time because of the absolute
        // value. Locked at 1000, a check at 10999 gives 9999 and stays locked, while a check at
        // 11000 gives 10000, expires and drops the entry.
        if (Math.abs(currentTime - lockedEntity.lockStartTime) < LOCK_PERIOD) {// 没有过期
            result = true;
        } else {
            unLock(lockedKey);
        }
        Logger.error(TAG, String.valueOf(lockedEntity.lockStartTime));
        Logger.error(TAG, String.valueOf(currentTime));
        Logger.error(TAG, String.valueOf(currentTime - lockedEntity.lockStartTime));
        return result;
    }

    /**
     * 判断apiList中是否包含已限流的
     */
    public static boolean isApiLocked(List<String> apiList, long currentTime) {
        boolean result = false;
        if (apiList == null) {
            return result;
        }
        for (String api : apiList) {
            // Stops at the first locked key. Each key is checked under the class lock separately,
            // not the list as a whole.
            if (iSApiLocked(api, currentTime)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 对触发限流的接口进行锁定
     */
    public static synchronized void lock(String lockedKey, long currentTime) {
        if (StringUtil.isEmpty(lockedKey)) {
            return;
        }
        // check
        LockedEntity lockedEntity = lockedHashtable.get(lockedKey);
        // Locking a key that is already locked restarts its window from currentTime instead of
        // extending the old one.
        if (lockedEntity != null) {
            lockedEntity.setLockStartTime(currentTime);
        } else {
            lockedEntity = new LockedEntity(lockedKey, currentTime);
        }
        lockedHashtable.put(lockedKey, lockedEntity);
        Logger.debug(TAG, lockedEntity.toString() + "被限流" + LOCK_PERIOD / 1000 + "秒");

    }

    public static void lockApiByApiResponse(ApiResponse apiResponse) {
    }

    public static void lock(List<String> apiList, long currentTime) {
        if (apiList == null) {
            return;
        }
        for (String api : apiList) {
            lock(api, currentTime);
        }
    }

    private static void unLock(String lockedKey) {
        if (StringUtil.isNotEmpty(lockedKey)) {
            lockedHashtable.remove(lockedKey);
        }
    }

}

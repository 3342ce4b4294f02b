/*
 * Process-wide cache of device and environment values, keyed by name. init runs once under a lock:
 * it keeps the application context and fills the table with identifiers, user agent and screen
 * size read from DeviceInfo, and later calls return at once. putInfo adds or replaces values at
 * any time and getInfo reads them. Both go through a synchronized Hashtable, so they need no extra
 * locking.
 */
package com.dravilia.state;

import android.content.Context;

import com.dravilia.common.log.Logger;
import com.dravilia.state.device.DeviceInfo;

import java.util.Hashtable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 外部环境状态信息类(如获取版本号，设备型号等)
 *
 */
public class XState {

    private static Context appContext;
    private static final Hashtable<String, String> stateInfo = new Hashtable<String, String>();

    /**
     * Set only after a non-null context has been processed; a null context leaves it false, so a
     * later init can retry.
     */
    private static volatile boolean initialized = false;
    private static Lock lock = new ReentrantLock();

    /**
     * 获取相关状态信息
     *
     * @param key 信息名称
     * @return 信息值，key为null时返回null
     */
    public static String getInfo(String key) {
        // Hashtable throws on a null key, hence the guard; an absent key also yields null.
        return key == null ? null : stateInfo.get(key);
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        // The lock makes concurrent first calls run initPhoneInfo only once; the flag check must
        // stay inside it.
        lock.lock();
        try {
            if (initialized) {
                return;
            }

            // initPhoneInfo catches its own failures, so reaching the next line does not mean
            // every entry was stored.
            if (context != null) {
                appContext = context;
                initPhoneInfo(context);
                initialized = true;
                Logger.info("ApiSDK.XState", "[init] init XState OK, isInit=" + initialized);
            } else {
                Logger.error("ApiSDK.XState", "parameter context for init(Context context) is null.");
            }
        } catch (Exception e) {
            Logger.logException("ApiSDK.XState", "[XState] init error.", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 将状态信息存入stateInfo
     *
     * @param name name为分类
     * @param info 信息值
     */
    public static void putInfo(String name, String info) {
        // Hashtable rejects nulls, so a null name or value is logged and dropped instead of
        // throwing.
        if (name == null || info == null) {
            Logger.debug("ApiSDK.XState", "set XStateInfo failed. " + name + "=" + info);
            return;
        } else {
            stateInfo.put(name, info);
            Logger.debug("ApiSDK.XState", "set XStateInfo success. " + name + "=" + info);
        }
    }

    /**
     * Hashtable rejects null values. If any getter returns null, the put throws, and the entries
     * after it are skipped. init still marks the state initialized afterwards.
     */
    private static void initPhoneInfo(Context context) {

        try {
            stateInfo.put("imei", DeviceInfo.getImei(context));
            stateInfo.put("imsi", DeviceInfo.getImsi(context));
            stateInfo.put("deviceId", DeviceInfo.getDeviceId(context));
            stateInfo.put("ua", DeviceInfo.getBaseInfo(context));
            //屏幕宽度和高度
            stateInfo.put("screen_width", DeviceInfo.getScreenWidth(context));
            stateInfo.put("screen_height", DeviceInfo.getScreenHeight(context));
        } catch (Exception e) {
            Logger.logException("ApiSDK.XState", "initPhoneInfo error", e);
        }

        // Logs only the four identifier entries; screen size is left out.
        Logger log = new Logger("ApiSDK.XState");
        log.append(";\n")
                .append("imei").append("=").append(getInfo("imei")).append(";\n")
                .append("imsi").append("=").append(getInfo("imsi")).append(";\n")
                .append("deviceId").append("=").append(getInfo("deviceId")).append(";\n")
                .append("ua").append("=").append(getInfo("ua")).append(";\n")
                .flushDebug();
    }

}

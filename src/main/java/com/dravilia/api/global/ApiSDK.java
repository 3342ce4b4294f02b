/*
 * Static, process-wide setup and settings for the API SDK. Initialisation stores the context,
 * calls NetworkSdkSettings.init and XState.init, then sets protocol parameters and the user agent.
 * isInit becomes true only once all of these finish without an exception, so a failed attempt can
 * be repeated. Base URLs per environment are kept in two arrays that start from ApiConstant and
 * are kept in step by setDefaultBaseUrl. The remaining setters push app version, location and user
 * data into reader singletons or XState, ignoring empty values.
 */
package com.dravilia.api.global;

import android.content.Context;
import android.text.TextUtils;

import com.dravilia.api.constants.ApiConstant;
import com.dravilia.api.constants.ApiProtocolConstants;
import com.dravilia.api.constants.EnvModeEnum;
import com.dravilia.api.protocol.reader.ApiProtocolVersionPReader;
import com.dravilia.api.protocol.reader.ApiSdkVersionPReader;
import com.dravilia.api.protocol.reader.AppVersionPReader;
import com.dravilia.api.protocol.reader.LocationLatPReader;
import com.dravilia.api.protocol.reader.LocationLngPReader;
import com.dravilia.api.protocol.reader.SidPReader;
import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;
import com.dravilia.net.task.ThreadPoolExecutorFactory;
import com.dravilia.net.util.NetworkSdkSettings;
import com.dravilia.state.XState;
import com.dravilia.state.device.DeviceInfo;

/**
 * ApiSDK类
 */
public class ApiSDK {

    // 初始化锁
    private static Object initLock = new Object();
    // 是否初始化标志
    private static boolean isInit = false;
    // tag
    private static final String TAG = "ApiSDK.ApiSDK";
    // sdk配置
    private static SDKConfig sdkConfig = SDKConfig.getInstance();

    // 默认的base url
    private static String[] defaultBaseUrl = new String[3];
    // 默认的base url - new interface
    private static String[] defaultBaseUrlForNew = new String[3];

    static {
        // The arrays are indexed by getEnvMode(), so each mode's value must lie in 0..2. These are
        // copies of ApiConstant taken at class load, the "ForNew" ones being base + "/gw".
        // setDefaultBaseUrl updates all three places.
        defaultBaseUrl[EnvModeEnum.ONLINE.getEnvMode()] = ApiConstant.BASE_URL_ENV_ONLINE;
        defaultBaseUrl[EnvModeEnum.PREPARE.getEnvMode()] = ApiConstant.BASE_URL_ENV_PREPARE;
        defaultBaseUrl[EnvModeEnum.TEST.getEnvMode()] = ApiConstant.BASE_URL_ENV_TEST;

        defaultBaseUrlForNew[EnvModeEnum.ONLINE.getEnvMode()] = ApiConstant.BASE_URL_ENV_ONLINE + "/gw";
        defaultBaseUrlForNew[EnvModeEnum.PREPARE.getEnvMode()] = ApiConstant.BASE_URL_ENV_PREPARE + "/gw";
        defaultBaseUrlForNew[EnvModeEnum.TEST.getEnvMode()] = ApiConstant.BASE_URL_ENV_TEST + "/gw";
    }

    /**
     * Checks isInit and a null context on the caller's thread, then runs syncInit on the default
     * pool, so isInit may still be false when this returns.
     */
    public synchronized static void asyncInit(final Context context) {
        if (isInit) {
            return;
        }

        if (context == null) {
            Logger.error(TAG, "[ApiSDK init] The Parameter context can not be null.");
            throw new IllegalArgumentException("The Parameter context can not be null.");
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                syncInit(context);
            }
        };
        ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor().submit(task);
    }

    /**
     * A null mode falls back to ONLINE; for example getDefaultBaseUrlForNew(null) gives the ONLINE
     * base followed by "/gw".
     */
    public static String getDefaultBaseUrl(EnvModeEnum envMode) {
        return envMode != null ? defaultBaseUrl[envMode.getEnvMode()] : defaultBaseUrl[EnvModeEnum.ONLINE
                .getEnvMode()];
    }

    public static String getDefaultBaseUrlForNew(EnvModeEnum envMode) {
        return envMode != null ? defaultBaseUrlForNew[envMode.getEnvMode()]
                : defaultBaseUrlForNew[EnvModeEnum.ONLINE.getEnvMode()];
    }

    /**
     * Unlike the two getters above, null and any mode other than ONLINE or PREPARE give the TEST
     * upload URL. The constants are read directly, so setFileUploadBaseUrl takes effect at once.
     */
    public static String getFileUploadBaseUrl(EnvModeEnum envMode) {
        return envMode == EnvModeEnum.ONLINE ? ApiConstant.BASE_UPLOAD_URL_ENV_ONLINE
                : (envMode == EnvModeEnum.PREPARE ? ApiConstant.BASE_UPLOAD_URL_ENV_PREPARE
                        : ApiConstant.BASE_UPLOAD_URL_ENV_TEST);
    }

    /**
     * Called from syncInit after the context is stored and XState.init has run, and resetUA uses
     * both.
     */
    private static void initProtocolParams() {
        // 初始化协议公有参数
        ApiProtocolVersionPReader.getInstance().setValue(ApiProtocolConstants.API_PROTOCOL_VERSION_VALUE);
        ApiSdkVersionPReader.getInstance().setValue(ApiProtocolConstants.SDK_VERSION_VALUE);

        resetUA();
    }

    // 获取是否已经初始化
    public static boolean isInit() {
        return isInit;
    }

    /**
     * Takes the "ua" already in XState, else DeviceInfo's base info from the stored context, else
     * a built default. Any "$$#sdk_version#$$" token in a found value is replaced by the SDK
     * version before the value is stored back.
     */
    private static void resetUA() {
        // 初始化ua信息，没有手动设置就自动生成一次ua
        String ua = XState.getInfo("ua");
        if (StringUtil.isEmpty(ua)) {
            ua = DeviceInfo.getBaseInfo(sdkConfig.getGlobalContext());
        }
        if (StringUtil.isEmpty(ua)) {
            // The empty appends leave three empty slots, so the default is "APISDK/" plus the SDK
            // version plus " (;;;)".
            StringBuilder s = new StringBuilder("APISDK/").append(ApiProtocolConstants.SDK_VERSION_VALUE);
            s.append(" (").append("").append(";");
            s.append("").append(";");
            s.append("").append(";");
            s.append("").append(")");
            XState.putInfo("ua", s.toString());
        } else {
            XState.putInfo("ua", ua.replace("$$#sdk_version#$$", ApiProtocolConstants.SDK_VERSION_VALUE));
        }
    }

    // 设置app版本值
    public static void setAppVersion(String appVersion) {
        // Null or empty leaves the earlier app version in place.
        if (StringUtil.isNotEmpty(appVersion)) {
            AppVersionPReader.getInstance().setValue(appVersion);
        }
    }

    // 设置base url
    public static void setDefaultBaseUrl(EnvModeEnum envMode, String baseUrl) {
        // Null mode or empty URL leaves ApiConstant and the arrays unchanged.
        if (envMode == null || TextUtils.isEmpty(baseUrl)) {
            return;
        }
        // Any mode other than ONLINE or PREPARE writes the TEST constant. The arrays are then
        // updated at that mode's own index; for PREPARE with "x", the new-interface URL becomes
        // "x/gw".
        if (envMode == EnvModeEnum.ONLINE) {
            ApiConstant.BASE_URL_ENV_ONLINE = baseUrl;
        } else if (envMode == EnvModeEnum.PREPARE) {
            ApiConstant.BASE_URL_ENV_PREPARE = baseUrl;
        } else {
            ApiConstant.BASE_URL_ENV_TEST = baseUrl;
        }
        defaultBaseUrl[envMode.getEnvMode()] = baseUrl;
        defaultBaseUrlForNew[envMode.getEnvMode()] = baseUrl + "/gw";
    }

    /**
     * Only the ApiConstant fields change, because getFileUploadBaseUrl reads them directly rather
     * than from a cached array.
     */
    public static void setFileUploadBaseUrl(EnvModeEnum envMode, String baseUrl) {
        if (envMode == null || TextUtils.isEmpty(baseUrl)) {
            return;
        }
        if (envMode == EnvModeEnum.ONLINE) {
            ApiConstant.BASE_UPLOAD_URL_ENV_ONLINE = baseUrl;
        } else if (envMode == EnvModeEnum.PREPARE) {
            ApiConstant.BASE_UPLOAD_URL_ENV_PREPARE = baseUrl;
        } else {
            ApiConstant.BASE_UPLOAD_URL_ENV_TEST = baseUrl;
        }
    }

    // 设置环境模式
    public static void setGlobalEnvMode(EnvModeEnum globalEnvMode) {
        // SDKConfig ignores null and turns logging off when the mode is ONLINE.
        SDKConfig.getInstance().setGlobalEnvMode(globalEnvMode);
    }

    // 设置位置地址值
    public static void setLocation(String lng, String lat) {
        // Both values must be non-empty; if either is empty, neither reader is updated, so
        // longitude and latitude stay paired.
        if (StringUtil.isNotEmpty(lng) && StringUtil.isNotEmpty(lat)) {
            LocationLngPReader.getInstance().setValue(lng);
            LocationLatPReader.getInstance().setValue(lat);
        }
    }

    // 设置用户信息
    public static void setUserInfo(String userId, String sid) {
        // The two values are applied independently; an empty userId does not stop sid from being
        // stored.
        if (StringUtil.isNotEmpty(userId)) {
            XState.putInfo("userId", userId);
        }
        if (StringUtil.isNotEmpty(sid)) {
            SidPReader.getInstance().setValue(sid);
        }
    }

    /**
     * Guarded twice, by the class lock of this synchronized method and by initLock with a second
     * isInit check. Exceptions from the setup steps are logged, not rethrown, and isInit stays
     * false, so a later call repeats every step.
     */
    public synchronized static void syncInit(final Context context) {
        if (isInit) {
            return;
        }

        if (context == null) {
            Logger.error(TAG, "[ApiSDK init] The Parameter context can not be null.");
            throw new IllegalArgumentException("The Parameter context can not be null.");
        }

        Logger.debug(TAG, "[init] ApiSDK init called.");
        synchronized (initLock) {
            if (isInit) {
                return;
            }
            Logger.debug(TAG, "[init] ApiSDK init start.");
            try {
                // 1.保存全局context到sdk配置
                sdkConfig.setGlobalContext(context);

                // 2.初始化网络SDK
                NetworkSdkSettings.init(context);

                // 3.初始化XState
                XState.init(context);

                // 4.初始化协议公有参数
                initProtocolParams();

                // Reached only when every step above returned without an exception.
                isInit = true;

                Logger.debug(TAG, "[init] ApiSDK init success.");
            } catch (Exception e) {
                Logger.logException(TAG, "[init] ApiSDK init failed.", e);
            } finally {
                // Runs whether init succeeded or failed, waking any thread waiting on initLock.
                initLock.notifyAll();
            }
        }
    }
}

/*
 * Eagerly created singleton holding the application context and the environment mode, which starts
 * at TEST. ApiSDK stores the context during init and reads it back to build the user agent. Both
 * fields are public, so they can also be written directly, without the null check in
 * setGlobalEnvMode.
 */
package com.dravilia.api.global;

import android.content.Context;

import com.dravilia.api.constants.EnvModeEnum;
import com.dravilia.common.log.Logger;

/**
 * sdk配置
 */
public class SDKConfig {

    // tag
    private static final String TAG = "ApiSDK.SDKConfig";
    // 实例
    private static final SDKConfig instance = new SDKConfig();

    // application全局context
    public Context appContext = null;
    // 环境模式
    public EnvModeEnum envMode = EnvModeEnum.TEST;

    // 构造函数
    private SDKConfig() {

    }

    /**
     * 单例模式 获取单例对象
     */
    public static SDKConfig getInstance() {
        return instance;
    }

    // 获取全局application context
    public Context getGlobalContext() {
        return appContext;
    }

    // 获取环境模式
    public EnvModeEnum getGlobalEnvMode() {
        return envMode;
    }

    // 设置application全局context
    public void setGlobalContext(Context appContext) {
        this.appContext = appContext;
    }

    // 设置环境模式
    public void setGlobalEnvMode(EnvModeEnum globalEnvMode) {
        // Null is ignored. Switching to ONLINE disables Logger, and switching back to another mode
        // does not enable it again.
        if (globalEnvMode != null) {
            this.envMode = globalEnvMode;
            if (EnvModeEnum.ONLINE.equals(globalEnvMode)) {
                Logger.setEnabled(false);
            }
        }
    }
}

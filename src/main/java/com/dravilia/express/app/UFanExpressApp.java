/*
 * Application entry point that sets up shared services at process start. It registers server URLs
 * for each SDK environment and maps EnvModeResolver's result onto the SDK's global mode. It then
 * sets up location, account and sound services, loading one clip for each AlertSound. The memory
 * callbacks only log.
 */
package com.dravilia.express.app;

import android.app.Application;

import com.dravilia.api.constants.ApiConstant;
import com.dravilia.api.constants.EnvModeEnum;
import com.dravilia.api.global.ApiSDK;
import com.dravilia.common.log.Logger;
import com.dravilia.common.util.SoundManager;
import com.dravilia.express.service.AccountService;
import com.dravilia.express.service.LocationService;
import com.dravilia.express.status.AlertSound;
import com.dravilia.express.ui.ImageLoaderHelper;
import com.dravilia.express.ui.TextFormatUtils;

public class UFanExpressApp extends Application {

    /**
     * Registers a default and a file-upload base URL for each of the three SDK environments, so
     * whichever mode is selected later has both.
     */
    private void configureBaseUrls() {
        ApiSDK.setDefaultBaseUrl(EnvModeEnum.ONLINE, ApiConstant.BASE_URL_ENV_ONLINE);
        ApiSDK.setDefaultBaseUrl(EnvModeEnum.PREPARE, ApiConstant.BASE_URL_ENV_PREPARE);
        ApiSDK.setDefaultBaseUrl(EnvModeEnum.TEST, ApiConstant.BASE_URL_ENV_TEST);

        ApiSDK.setFileUploadBaseUrl(EnvModeEnum.ONLINE, ApiConstant.BASE_UPLOAD_URL_ENV_ONLINE);
        ApiSDK.setFileUploadBaseUrl(EnvModeEnum.PREPARE, ApiConstant.BASE_UPLOAD_URL_ENV_PREPARE);
        ApiSDK.setFileUploadBaseUrl(EnvModeEnum.TEST, ApiConstant.BASE_UPLOAD_URL_ENV_TEST);
    }

    /**
     * Starts the SDK with the application context, sets the app version, and then selects the
     * environment.
     */
    private void configureEnvMode() {
        ApiSDK.asyncInit(this.getApplicationContext());

        String version = TextFormatUtils.getAppVersion(this.getApplicationContext());
        ApiSDK.setAppVersion(version);

        EnvModeEnum envModeEnum = null;
        EnvMode envMode = EnvModeResolver.getEnvMode();
        // DEBUG and ADHOC both map to TEST, and PREPARE and ONLINE map to their matching SDK
        // values. Given EnvModeResolver's result, ONLINE is the mode chosen.
        switch (envMode) {
            case DEBUG:
                envModeEnum = EnvModeEnum.TEST;
                break;
            case ADHOC:
                envModeEnum = EnvModeEnum.TEST;
                break;
            case PREPARE:
                envModeEnum = EnvModeEnum.PREPARE;
                break;
            case ONLINE:
                envModeEnum = EnvModeEnum.ONLINE;
                break;
            // Any EnvMode not listed above would fall back to TEST.
            default:
                envModeEnum = EnvModeEnum.TEST;
                break;
        }
        ApiSDK.setGlobalEnvMode(envModeEnum);
    }

    /**
     * ImageLoaderHelper runs first, then URLs are registered before the environment is selected.
     * Location and account services are created before sounds load.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderHelper.INSTANCE.init(this);

        configureBaseUrls();
        configureEnvMode();
        LocationService.getInstance(this.getApplicationContext()).init();
        // Its return value is not used; the call only obtains the instance with the application
        // context.
        AccountService.getInstance(this.getApplicationContext());
        //语音
        SoundManager soundManager = SoundManager.INSTANCE;
        // The sound manager is set up before any loadSound call in the loop below.
        soundManager.init(this);
        // Loads one clip per AlertSound, keyed by its id, so each sound can play its own
        // clip.
        for (AlertSound sound : AlertSound.values()) {
            soundManager.loadSound(sound.getId(), sound.getRawResId());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only a debug line is written; nothing is released here.
        Logger.debug("UFanExpressApp","================onLowMemory");

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.debug("UFanExpressApp","================onTrimMemory level = " + level);
        // The trailing numbers are the level values of the constants. A level not listed here gets
        // only the generic line above, and no level frees any memory.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE://5
                Logger.debug("UFanExpressApp","内存不足(后台进程超过5个)，并且该进程优先级比较高，需要清理内存");
                break;
            case TRIM_MEMORY_RUNNING_LOW://10
                Logger.debug("UFanExpressApp","内存不足(后台进程不足5个)，并且该进程优先级比较高，需要清理内存");
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL://15
                Logger.debug("UFanExpressApp","内存不足(后台进程不足3个)，并且该进程优先级比较高，需要清理内存");
                break;
            case TRIM_MEMORY_UI_HIDDEN://20
                Logger.debug("UFanExpressApp","内存不足，并且该进程的UI已经不可见了,4.0增加");
                break;
            case TRIM_MEMORY_BACKGROUND://40
                Logger.debug("UFanExpressApp","内存不足，并且该进程是后台进程,4.0增加");
                break;
            case TRIM_MEMORY_MODERATE://60
                Logger.debug("UFanExpressApp","内存不足，并且该进程在后台进程列表的中部,4.0增加");
                break;
            case TRIM_MEMORY_COMPLETE://80
                Logger.debug("UFanExpressApp","内存不足，并且该进程在后台进程列表最后一个，马上就要被清理,4.0增加");
                break;
        }
    }
}

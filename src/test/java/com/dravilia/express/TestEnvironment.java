package com.dravilia.express;

import com.dravilia.api.constants.ApiConstant;
import com.dravilia.api.global.ApiSDK;
import com.dravilia.express.app.AppConfigStore;
import com.dravilia.express.service.AccountService;
import com.dravilia.express.service.LocationService;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.security.Security;

import backend.Backend;

/**
 * Runs before each test's Application is created, as a new process would see it: the backend
 * replacement (one per run) set as the app's ONLINE host, the app's singletons emptied,
 * Robolectric told how long the raw sounds play (its MediaPlayer knows no media on its own), and
 * Bouncy Castle first among the crypto providers (robolectric.properties turns Conscrypt off), so
 * that PBEWithMD5AndDES takes any salt, as on a device (the JDK's takes only 8-byte salts).
 */
public class TestEnvironment implements TestEnvironmentLifecyclePlugin {

    public static Backend backend;

    @Override
    public void onSetupApplicationState() {
        try {
            if (backend == null) {
                backend = new Backend(0).start();
            }
            ApiConstant.BASE_URL_ENV_ONLINE = backend.getBaseUrl();
            ApiConstant.BASE_UPLOAD_URL_ENV_ONLINE = backend.getBaseUrl();
            clear(AccountService.class, "instance", null);
            clear(AppConfigStore.class, "instance", null);
            clear(LocationService.class, "instance", null);
            clear(ApiSDK.class, "isInit", false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (!"BC".equals(Security.getProviders()[0].getName())) {
            Security.removeProvider("BC");
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private static void clear(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

/*
 * Prepares each Robolectric test's process state and supplies the helpers the other tests share.
 * onSetupApplicationState starts the shared Backend once per run and points the app's online URLs
 * at it. It then resets the app's static singletons by reflection, puts Bouncy Castle first among
 * the providers and gives the media player shadow a fixed duration. The static helpers drive
 * screens: idle and waitFor pump the main looper while network threads finish, and login, next and
 * assigned set up state against the same backend field. toast and screen flatten visible text into
 * bracketed strings the tests compare. Since backend is never reset, data one test adds stays
 * visible to later tests.
 */
package com.dravilia.express;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravilia.api.constants.ApiConstant;
import com.dravilia.api.global.ApiSDK;
import com.dravilia.express.app.AppConfigStore;
import com.dravilia.express.service.AccountService;
import com.dravilia.express.service.LocationService;
import com.dravilia.express.order.ResultCallback;

import de.greenrobot.event.EventBus;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs before each test's Application is created, as a new process would see it: the backend
 * replacement (one per run) set as the app's ONLINE host, the app's singletons emptied,
 * Robolectric told how long the raw sounds play (its MediaPlayer knows no media on its own), and
 * Bouncy Castle first among the crypto providers (robolectric.properties turns Conscrypt off), so
 * that PBEWithMD5AndDES takes any salt, as on a device (the JDK's takes only 8-byte salts).
 */
public class TestEnvironment implements TestEnvironmentLifecyclePlugin {

    /**
     * Created by the first setup and kept for the whole run; tests import it statically to seed
     * couriers and orders and to check what the server side recorded.
     */
    public static Backend backend;

    @Override
    public void onSetupApplicationState() {
        try {
            // Only the first test starts the server; later ones reuse it, so every test sees the
            // same base URL.
            if (backend == null) {
                backend = new Backend(0).start();
            }
            // Assigned during application setup, so the app's clients read the replacement's URL
            // for both API calls and uploads.
            ApiConstant.BASE_URL_ENV_ONLINE = backend.getBaseUrl();
            ApiConstant.BASE_UPLOAD_URL_ENV_ONLINE = backend.getBaseUrl();
            // Static singletons outlive a test in the same JVM, so each is set back to null (and
            // isInit to false) so the next use builds it afresh for the new Application.
            clear(AccountService.class, "instance", null);
            clear(AppConfigStore.class, "instance", null);
            clear(LocationService.class, "instance", null);
            clear(ApiSDK.class, "isInit", false);
            clear(EventBus.class, "defaultInstance", null); // earlier tests' screens stay registered on the old bus
        } catch (Exception e) {
            // A missing field or refused access aborts setup instead of letting the test run on
            // the previous test's singletons.
            throw new IllegalStateException(e);
        }
        // Checking position 0 keeps repeated setups from stacking providers; any BC at a lower
        // position is removed first, because insertProviderAt does nothing for a provider name
        // already installed.
        if (!"BC".equals(Security.getProviders()[0].getName())) {
            Security.removeProvider("BC");
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
        }
        // Every data source reports a 300 ms duration and no preparation delay, whatever file it
        // names.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * Sets a static field by name with access checks off; the null receiver works only for static
     * fields, and getDeclaredField looks in the given class alone, not its superclasses.
     */
    private static void clear(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs what the main looper has, then waits a little for the pool threads (network). */
    public static void idle() {
        // idle runs only messages already due; delayed ones stay queued. The 20 ms sleep lets pool
        // threads post their replies, which the next idle then delivers.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles until the condition holds, for at most 15 seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Alternates a check and an idle until 15 s of wall-clock time pass; the check after the
        // loop gives the condition one last chance, so false means it never held before the
        // deadline.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; idle()) {
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    /** Logs the courier in through AccountService, as the login screen does, and waits for the answer. */
    public static void login(String phone, String password) {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; both outcomes set it, so a failed login also returns without any error.
        final boolean[] done = {false};
        AccountService.getInstance(RuntimeEnvironment.getApplication()).login(RuntimeEnvironment.getApplication(),
                phone, password, new ResultCallback() {
                    public void onSuccess(Object result) { done[0] = true; }
                    public void onFailure(int errorCode) { done[0] = true; }
                });
        // The result is ignored: a login that never answers just returns after 15 s, and the
        // caller's later assertions fail instead.
        waitFor(() -> done[0]);
    }

    /** Types into a text field of the screen. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits for the screen to start another, checks it is the expected one, and sets it up. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // If nothing starts in time, intent is null and assertEquals reports expected name against
        // null rather than throwing a NullPointerException.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume; the idle then delivers what
        // it posted while starting.
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return screen;
    }

    /** An order of the backend's, accepted by the courier. */
    public static Backend.Order assigned(String phone, String combo, int fee) {
        // The order is created as waiting and then changed under the backend instance's monitor,
        // so code that locks the same instance sees status, phone and time change together.
        Backend.Order o = backend.addWaitAcceptOrder(combo, fee);
        synchronized (backend) {
            o.status = Backend.ACCEPTED;
            o.courierPhone = phone;
            o.acceptedAt = System.currentTimeMillis();
        }
        return o;
    }

    /** The text of the latest toast (the app's toasts carry their own view), or "" before any. */
    public static String toast() {
        StringBuilder text = new StringBuilder();
        if (ShadowToast.getLatestToast() != null) {
            collect(ShadowToast.getLatestToast().getView(), text);
        }
        // collect wraps each text as [text]; removing the leading "[" and trailing "]" leaves a
        // single-text toast bare, e.g. "[登录成功]" becomes "登录成功".
        return text.toString().replaceAll("^\\[|\\]$", "");
    }

    /** The texts and hints a person sees on the screen. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        // Starts at the decor view, so the action bar's texts are included as well as the content.
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view drops its whole subtree, matching what a person sees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Text wins over hint; an empty field contributes its hint instead, so a filled phone
            // field followed by an empty password field reads "[13700001201][密码]".
            CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (shown != null && shown.length() > 0) {
                text.append('[').append(shown).append(']');
            }
        }
        // Depth-first in child order, so the string follows layout order; tests rely on this for
        // adjacent matches such as "[name][number][phone]".
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

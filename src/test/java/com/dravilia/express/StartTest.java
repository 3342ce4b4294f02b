package com.dravilia.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravilia.express.activity.LoginActivity;
import com.dravilia.express.activity.MainActivity;
import com.dravilia.express.service.AccountService;
import com.dravilia.express.order.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1, and the README's start: the Application from the manifest, then the launcher activity,
 * against the backend replacement; prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsLoginWhenNoOneIsLoggedIn() {
        Activity login = start(LoginActivity.class);
        assertTrue(screen(login).contains("登录"));
    }

    @Test
    public void startGoesToMainAfterASavedLogin() {
        TestEnvironment.backend.addCourier("13900000001", "pass01", "王五");
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] done = {false};
        AccountService.getInstance(app).login(app, "13900000001", "pass01", new ResultCallback() {
            public void onSuccess(Object result) { done[0] = true; }
            public void onFailure(int errorCode) { done[0] = true; }
        });
        for (long end = System.currentTimeMillis() + 10000; !done[0] && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue(AccountService.getInstance(app).isLoggedIn());
        start(MainActivity.class);
    }

    /** Launches the manifest's launcher activity and follows it to the screen it opens. */
    @SuppressWarnings("unchecked")
    static Activity start(Class<? extends Activity> expected) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher;
        try {
            launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("[start] " + splash.getClass().getSimpleName());
        Intent next = null;
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        System.out.println("[start] " + expected.getSimpleName() + ": " + screen(screen));
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts and hints a person sees on the screen. */
    static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (shown != null && shown.length() > 0) {
                text.append('[').append(shown).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

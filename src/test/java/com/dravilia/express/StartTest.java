/*
 * Runs the app the way a real launch does. Robolectric creates the manifest's Application, and
 * start() resolves the launcher activity from the package manager's launch Intent. It builds that
 * activity, waits until it starts the next screen, asserts which screen that is, then builds it
 * and prints its text. The two tests show the routing: login when no one is logged in, main after
 * a saved login. Other test classes also use start() as their entry.
 */
package com.dravilia.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dravilia.express.TestEnvironment.idle;
import static com.dravilia.express.TestEnvironment.screen;
import static com.dravilia.express.TestEnvironment.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dravilia.express.activity.LoginActivity;
import com.dravilia.express.activity.MainActivity;
import com.dravilia.express.service.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the Application from the manifest, then the launcher activity,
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
        // Logging in through the app's own service saves the session, which is what makes the
        // launcher route to main instead of login.
        TestEnvironment.login("13900000001", "pass01");
        assertTrue(AccountService.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
        start(MainActivity.class);
    }

    /** Launches the manifest's launcher activity and follows it to the screen it opens. */
    @SuppressWarnings("unchecked")
    public static Activity start(Class<? extends Activity> expected) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher;
        try {
            // The launcher is named in the manifest, so its class is loaded by name. A missing
            // class fails the test as an AssertionError.
            launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("[start] " + splash.getClass().getSimpleName());
        // The launcher need not start its next screen during setup, so the test waits until one is
        // queued. Peeking leaves it queued for the take below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If nothing was started, the comparison fails with a null class name instead of throwing
        // a NullPointerException.
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        // idle() lets the new screen's pending work run before its text is printed and returned.
        idle();
        System.out.println("[start] " + expected.getSimpleName() + ": " + screen(screen));
        return screen;
    }
}

/*
 * Drives the splash screen's upgrade flow against the shared backend: each scenario sets an
 * upgrade offer, builds a fresh SplashActivity, waits for its dialog by title and clicks buttons.
 * A finished download is recognised by the ACTION_VIEW intent the splash starts; that intent's
 * file is compared byte for byte with the backend's APK. Cancel paths are steered by capturing
 * AsyncTask runnables and running them on plain threads. Forced-exit paths use a temporary
 * SecurityManager that turns System.exit into an exception. The splash field holds the screen the
 * latest dialogFor built, so helpers that read it must follow such a call.
 */
package com.dravilia.express;

import static com.dravilia.express.TestEnvironment.backend;
import static com.dravilia.express.TestEnvironment.idle;
import static com.dravilia.express.TestEnvironment.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dravilia.express.activity.LoginActivity;
import com.dravilia.express.activity.SplashActivity;
import com.dravilia.express.ui.DownloadTask;
import com.dravilia.express.ui.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The splash's upgrade dialog, the APK download from the server's url, and its cancel paths. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * The splash the latest dialogFor built; installIntent and the file paths are read from it.
     */
    private SplashActivity splash;

    /**
     * The backend outlives this test, so the offer and the Range switch are reset; otherwise later
     * tests' splash screens would meet an upgrade dialog.
     */
    @After
    public void noUpgrade() {
        backend.setUpgrade(null, false, null);
        backend.ignoreRange = false;
    }

    @Test
    public void upgradeDownloadsTheServersApkWithProgressAndHandsOnTheInstallIntent() throws Exception {
        click(dialogFor("9.0", false, "快达送餐版有新版本啦！"), DialogInterface.BUTTON_POSITIVE);
        // The positive click replaced the upgrade dialog with this progress dialog, which is now
        // the latest one shown.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent install = installIntent();
        // Read after installIntent has waited for the install step, by which time the whole file
        // has arrived.
        assertEquals(100, progress.getProgress());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(backend.getApk(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    /** Cancelling the download asks to abandon: going on resumes the partial file with Range; abandoning goes on to login, or exits when forced. */
    @Test
    public void cancelledDownloadResumesOrAbandons() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are queued here instead of run, so the test picks which download runs and on
        // which thread; index 1 is the task queued after the abandon dialog's positive button.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        click(dialogFor("9.0", false, "快达送餐版有新版本啦！"), DialogInterface.BUTTON_POSITIVE);
        // Negative on the progress dialog cancels the download and brings up the abandon dialog.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        File apk = new File(FileUtil.getAppDirectory(), splash.getString(R.string.apk_name));
        // A partial file of the APK's first 40000 bytes; the continued download must request the
        // rest with Range and append it to reach the full content.
        try (FileOutputStream partial = new FileOutputStream(apk)) {
            partial.write(Arrays.copyOf(backend.getApk(), 40000));
        }
        click(dialog("确定要放弃升级新版？"), DialogInterface.BUTTON_POSITIVE);
        // Run on its own thread, since the download blocks on the network while installIntent's
        // waitFor keeps the main looper turning.
        new Thread(tasks.get(1)).start();
        installIntent();
        assertArrayEquals(backend.getApk(), Files.readAllBytes(apk.toPath()));

        // Second round on a new splash: negative on the abandon dialog, then the last queued task
        // is run, after which the splash must move on to login.
        click(dialogFor("9.0", false, "快达送餐版有新版本啦！"), DialogInterface.BUTTON_POSITIVE);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        click(dialog("确定要放弃升级新版？"), DialogInterface.BUTTON_NEGATIVE);
        new Thread(tasks.get(tasks.size() - 1)).start();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With a forced offer, negative on the upgrade dialog itself must exit with status 0.
        exits(dialogFor("9.1", true, "请升级到快达送餐版新版本！"), DialogInterface.BUTTON_NEGATIVE);
        click(dialogFor("9.1", true, "请升级到快达送餐版新版本！"), DialogInterface.BUTTON_POSITIVE);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling a forced download and then declining to go on also exits.
        exits(dialog("确定要放弃升级新版？"), DialogInterface.BUTTON_NEGATIVE);
    }

    /** A server that ignores Range sends the whole file (200): it replaces the partial one. A download that can't connect is no success. */
    @Test
    public void wholeFileReplacesThePartialOneAndAFailedDownloadIsNoSuccess() throws Exception {
        AlertDialog upgrade = dialogFor("9.0", false, "快达送餐版有新版本啦！");
        File apk = new File(FileUtil.getAppDirectory(), splash.getString(R.string.apk_name));
        // The partial file exists before the click, as if left by an earlier download.
        Files.write(apk.toPath(), Arrays.copyOf(backend.getApk(), 40000));
        // The backend now answers with 200 and the whole file; appending instead of replacing
        // would leave 40000 extra bytes and fail the comparison.
        backend.ignoreRange = true;
        click(upgrade, DialogInterface.BUTTON_POSITIVE);
        installIntent();
        assertArrayEquals(backend.getApk(), Files.readAllBytes(apk.toPath()));
        // A loopback URL the test expects nothing to answer; get() blocks until the task's Boolean
        // result, which must be false.
        assertFalse(new DownloadTask(splash, "http://127.0.0.1:1/", apk.getPath(), false, null).execute().get());
    }

    private AlertDialog dialogFor(String version, boolean force, String title) {
        // The offer is set before the splash is built, so the splash sees it during startup.
        backend.setUpgrade(version, force, "修复问题");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return dialog(title);
    }

    private static AlertDialog dialog(String title) {
        // Waits until the latest alert dialog is showing with exactly this title, so a leftover
        // dialog from an earlier step can't match; the title doubles as the failure message.
        assertTrue(title, waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(android.app.Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // ProgressDialog extends AlertDialog, so the cast holds for both kinds passed in; idle
        // delivers what the click posts.
        idle();
    }

    private Intent installIntent() {
        // Each call consumes one started intent, so a later call waits for the next screen the
        // splash starts.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        return install;
    }

    /** The click ends the process: System.exit(0), caught here. */
    private static void exits(AlertDialog dialog, int button) {
        // Kept to restore in finally, so later tests run without the exit trap.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty permission check lets everything else go on (including restoring the old
            // manager); only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(dialog, button);
            // Reached only when the click returned without trying to exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}

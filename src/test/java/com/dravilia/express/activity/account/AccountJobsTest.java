/*
 * Walks the account screens end to end against the shared backend. Each test registers a courier
 * under its own phone number, types into real activities and clicks. It checks the screens through
 * toast and screen and the state held by the backend and AccountService. Navigation follows the
 * next intent the current screen started: the test builds that activity itself, as Robolectric
 * records started activities but does not create them. The package-visible helpers here are also
 * used by AccountRulesTest. Distinct phone numbers keep couriers in the shared backend from
 * colliding across tests.
 */
package com.dravilia.express.activity.account;

import static com.dravilia.express.TestEnvironment.backend;
import static com.dravilia.express.TestEnvironment.idle;
import static com.dravilia.express.TestEnvironment.login;
import static com.dravilia.express.TestEnvironment.screen;
import static com.dravilia.express.TestEnvironment.toast;
import static com.dravilia.express.TestEnvironment.type;
import static com.dravilia.express.TestEnvironment.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dravilia.express.R;
import com.dravilia.express.StartTest;
import com.dravilia.express.activity.LoginActivity;
import com.dravilia.express.activity.MainActivity;
import com.dravilia.express.activity.settings.AboutUFActivity;
import com.dravilia.express.activity.settings.FinishedOrderActivity;
import com.dravilia.express.activity.settings.MyIncomeActivity;
import com.dravilia.express.service.AccountService;
import com.dravilia.net.cookie.CookieMgr;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Login, automatic login, settings, password changes and logout, each from its own screen against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Current text of a TextView found by id; an id of some other view type throws
     * ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, then waits up to 15 s for a started screen; the intent is consumed so later waits
     * see only newer ones, and null comes back if nothing started.
     */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Checks the intent's target before building, and passes the intent along so the screen gets
     * its extras, such as must_modify_password or phone.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    static AccountService account() {
        // Fetched on each call, so it is whatever instance this test's Application holds after the
        // setup reset.
        return AccountService.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginOpensMain() {
        backend.addCourier("13700000301", "pass301", "张三");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ui_et_al_phone_number, "13700000301");
        type(login, R.id.ui_et_al_pwd, "pass301");
        // The intent the login button started must target MainActivity; open builds it so the
        // toast and account state can be checked.
        open(MainActivity.class, click(login, R.id.ui_btn_login));
        assertEquals("登录成功", toast());
        // Login finishes itself after success, so going back does not return to it.
        assertTrue(login.isFinishing());
        assertEquals("13700000301", account().getPhoneNumber());
    }

    @Test
    public void startLogsInAgainWithTheSavedPasswordUntilLogout() {
        backend.addCourier("13700000401", "pass401", "赵四");
        login("13700000401", "pass401");
        // With the session cookie gone, the start can only reach the courier's name by logging in
        // again with the password the service saved.
        CookieMgr.getCookieManager().removeAllCookie();
        MainActivity main = (MainActivity) StartTest.start(MainActivity.class);
        // The name appears only once the repeated login has loaded the courier.
        assertTrue(waitFor(() -> text(main, R.id.tv_fp_name).equals("赵四")));
        main.findViewById(R.id.lay_logout).performClick();
        // Confirms the logout dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        // After logout the same start is expected to end on the login screen, since the saved
        // password is dropped.
        StartTest.start(LoginActivity.class);
    }

    @Test
    public void mainShowsTheCourierAndItsScreens() {
        // Status 1 makes the main screen show the "[暂停接单]" text checked below.
        backend.addCourier("13700000501", "pass501", "钱五").status = 1;
        login("13700000501", "pass501");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> text(main, R.id.tv_fp_name).equals("钱五") && screen(main).contains("[暂停接单]")));
        // The first three and last four digits stay and the middle four are starred: 13700000501
        // becomes 137****0501.
        assertEquals("137****0501", text(main, R.id.tv_fp_mobile_number));
        main.findViewById(R.id.lay_tab_task).performClick();
        idle();
        // The task tab hides the received-order fragment and shows the task fragment; both sit in
        // the activity's fragment manager.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragement_received_order).isHidden());
        assertFalse(main.getFragmentManager().findFragmentById(R.id.fragement_task).isHidden());
        // Parallel arrays: the item at each index must open the screen at the same index.
        int[] items = {R.id.lay_task_done, R.id.lay_my_income, R.id.lay_modify_password, R.id.lay_about_uf};
        Class<?>[] screens = {FinishedOrderActivity.class, MyIncomeActivity.class, ModifyPasswordActivity.class,
                AboutUFActivity.class};
        for (int i = 0; i < items.length; i++) {
            // click consumes each intent, so every round waits for the screen its own item
            // started.
            assertEquals(screens[i].getName(), click(main, items[i]).getComponent().getClassName());
        }
    }

    @Test
    public void accountSettingsShowNameNumberAndPhone() {
        backend.addCourier("13700001001", "pass1001", "孙十");
        login("13700001001", "pass1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> text(main, R.id.tv_fp_name).equals("孙十")));
        AccountSettingsdActivity settings = open(AccountSettingsdActivity.class, click(main, R.id.lay_account_setting));
        // The backend assigns displayNo, so it is read back rather than written into the
        // expectation.
        String displayNo = backend.getCourier("13700001001").displayNo;
        // Name, number and phone must appear next to each other in this order, relying on screen's
        // depth-first walk.
        assertTrue(screen(settings).contains("[孙十][" + displayNo + "][13700001001]"));
    }

    @Test
    public void forcedPasswordChangeAfterFirstLogin() {
        // firstLogin makes login open ModifyPasswordActivity with must_modify_password set,
        // instead of Main.
        backend.addCourier("13700001101", "pass1101", "周十一").firstLogin = true;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ui_et_al_phone_number, "13700001101");
        type(login, R.id.ui_et_al_pwd, "pass1101");
        Intent next = click(login, R.id.ui_btn_login);
        assertTrue(next.getBooleanExtra("must_modify_password", false));
        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, next);
        type(modify, R.id.ui_et_mp_currenpassword, "pass1101");
        type(modify, R.id.ui_et_mp_newpassword, "newpass1101");
        type(modify, R.id.ui_et_mp_confirmpassword, "newpass1101");
        // A completed forced change leads on to Main.
        assertEquals(MainActivity.class.getName(),
                click(modify, R.id.actionbar_right_text_btn).getComponent().getClassName());
        assertEquals("newpass1101", backend.getCourier("13700001101").password);
        assertFalse(backend.getCourier("13700001101").firstLogin);
        // The service keeps the new password, so automatic login keeps working.
        assertEquals("newpass1101", account().getPassword());
        assertTrue(modify.isFinishing());
    }

    @Test
    public void findPasswordBySmsCodeThenLoginPrefilled() {
        backend.addCourier("13700001201", "pass1201", "吴十二");
        // A second courier is logged in first, so the service already holds a different phone; the
        // reset must still apply to the number typed.
        backend.addCourier("13700001202", "pass1202", "吴十二的旧号");
        login("13700001202", "pass1202");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FindPasswordActivity find = open(FindPasswordActivity.class, click(login, R.id.tv_forget_password));
        type(find, R.id.ui_et_ar_phone_number, "13700001201");
        find.findViewById(R.id.ui_btn_ar_resend).performClick();
        // authToken is set once the backend answers the code request; the test reads the field
        // directly.
        assertTrue(waitFor(() -> find.authToken != null));
        assertEquals("60秒后重发", text(find, R.id.ui_btn_ar_resend));
        assertFalse(find.findViewById(R.id.ui_btn_ar_resend).isEnabled());
        // Advances Robolectric's clock by one second so one countdown tick runs: 60 becomes 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重发", text(find, R.id.ui_btn_ar_resend));
        // The code the backend recorded as sent to this number.
        type(find, R.id.ui_et_input_verify_code, backend.getLastSmsCode("13700001201"));
        Intent next = click(find, R.id.actionbar_right_text_btn);
        assertEquals("13700001201", next.getStringExtra("phone"));
        SetPasswordActivity set = open(SetPasswordActivity.class, next);
        type(set, R.id.ui_et_asp_pwd, "reset1201");
        type(set, R.id.ui_et_asp_pwd_repeat, "reset1201");
        // Setting the password returns to the login screen.
        Intent back = click(set, R.id.actionbar_right_text_btn);
        assertEquals("reset1201", backend.getCourier("13700001201").password);
        LoginActivity again = open(LoginActivity.class, back);
        // The phone is filled in and the password field is empty, showing its hint.
        assertTrue(screen(again).contains("[13700001201][密码]"));
    }

    @Test
    public void logoutEndsTheSessionAndShowsLogin() {
        backend.addCourier("13700001901", "pass1901", "郑十九");
        login("13700001901", "pass1901");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Login stored a session cookie for the backend's host, which logout must clear.
        assertTrue(CookieMgr.getCookie("127.0.0.1").contains("SESSION="));
        main.findViewById(R.id.lay_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定退出登录？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        LoginActivity login = open(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("已退出登录", toast());
        assertTrue(main.isFinishing());
        // Logout drops the saved password and the cookie but keeps the phone for prefilling, and
        // the backend no longer holds a session for it.
        assertNull(account().getPassword());
        assertNull(CookieMgr.getCookie("127.0.0.1"));
        assertTrue(screen(login).contains("[13700001901][密码]"));
        assertFalse(backend.hasSession("13700001901"));
    }
}

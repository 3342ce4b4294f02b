/*
 * Checks the validation and stored state the account screens depend on: phone format and masking,
 * and the toast each screen shows for bad input before it sends anything. It also covers a wrong
 * current password and how the saved password is stored and dropped. refused is the core helper:
 * it clicks, idles once, requires that no screen was started and returns the toast text. Tests
 * that reach the backend use their own phone numbers and reuse AccountJobsTest's account helper.
 */
package com.dravilia.express.activity.account;

import static com.dravilia.express.TestEnvironment.backend;
import static com.dravilia.express.TestEnvironment.idle;
import static com.dravilia.express.TestEnvironment.login;
import static com.dravilia.express.TestEnvironment.toast;
import static com.dravilia.express.TestEnvironment.waitFor;
import static com.dravilia.express.activity.account.AccountJobsTest.account;
import static com.dravilia.express.TestEnvironment.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravilia.express.R;
import com.dravilia.express.activity.LoginActivity;
import com.dravilia.express.app.AppConfigStore;
import com.dravilia.express.ui.TextFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The checks and stored state the account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /** Clicks and returns the toast it shows, after checking it opened no screen. */
    static String refused(Activity a, int button) {
        // One idle only runs what the click posted at once, so the no-screen check covers what
        // started by then; toast() returns the latest toast, which could be an earlier one if this
        // click showed none.
        a.findViewById(button).performClick();
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        return toast();
    }

    @Test
    public void phoneNumbersAreCheckedAndMasked() {
        // Eleven digits starting with 1 pass; ten digits, or a leading 2, fail.
        assertTrue(TextFormatUtils.isMobile("13712345678"));
        assertFalse(TextFormatUtils.isMobile("1371234567"));
        assertFalse(TextFormatUtils.isMobile("23712345678"));
        assertEquals("137****5678", TextFormatUtils.maskPhone("13712345678"));
        // null masks to an empty string, and a number that is not a mobile one comes back
        // unchanged.
        assertEquals("", TextFormatUtils.maskPhone(null));
        assertEquals("0571-88001001", TextFormatUtils.maskPhone("0571-88001001"));
    }

    @Test
    public void loginRefusesABadPhoneAnEmptyPasswordAndAWrongOne() {
        backend.addCourier("13700002001", "pass2001", "冯");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty phone field is refused before the password is looked at.
        assertEquals("请输入正确的手机号", refused(login, R.id.ui_btn_login));
        type(login, R.id.ui_et_al_phone_number, "1370000200");
        assertEquals("请输入正确的手机号", refused(login, R.id.ui_btn_login));
        type(login, R.id.ui_et_al_phone_number, "13700002001");
        assertEquals("请输入密码", refused(login, R.id.ui_btn_login));
        type(login, R.id.ui_et_al_pwd, "wrong2001");
        login.findViewById(R.id.ui_btn_login).performClick();
        // This check needs the server: the wrong password goes to the backend and its message
        // comes back as the toast.
        assertTrue(waitFor(() -> Backend.MSG_WRONG_LOGIN.equals(toast())));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(account().isLoggedIn());
    }

    @Test
    public void passwordScreensCheckTheirFields() {
        // No login is needed; these checks run before any request. The order is current password,
        // then new-password length, then confirmation.
        Activity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        assertEquals("请输入当前密码", refused(modify, R.id.actionbar_right_text_btn));
        type(modify, R.id.ui_et_mp_currenpassword, "pass2101");
        type(modify, R.id.ui_et_mp_newpassword, "12345");
        // Five characters are refused and six accepted.
        assertEquals("新密码须为6位及以上的字母或数字", refused(modify, R.id.actionbar_right_text_btn));
        type(modify, R.id.ui_et_mp_newpassword, "123456");
        type(modify, R.id.ui_et_mp_confirmpassword, "123457");
        assertEquals("确认密码必须和登录密码一致", refused(modify, R.id.actionbar_right_text_btn));

        // The extras FindPasswordActivity passes on.
        Intent reset = new Intent().putExtra("token", "t").putExtra("phone", "13700002101");
        Activity set = Robolectric.buildActivity(SetPasswordActivity.class, reset).setup().get();
        type(set, R.id.ui_et_asp_pwd, "12345");
        // Length is checked first; the empty repeat field then fails as a mismatch.
        assertEquals("登录密码必须6位及以上的字母或数字", refused(set, R.id.actionbar_right_text_btn));
        type(set, R.id.ui_et_asp_pwd, "123456");
        assertEquals("确认密码必须和登录密码一致", refused(set, R.id.actionbar_right_text_btn));

        Activity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.ui_et_ar_phone_number, "1370000210");
        assertEquals("请输入正确的手机号", refused(find, R.id.ui_btn_ar_resend));
        // A refused phone does not start the countdown, so the button stays enabled.
        assertTrue(find.findViewById(R.id.ui_btn_ar_resend).isEnabled());
        type(find, R.id.ui_et_ar_phone_number, "13700002101");
        // With a valid phone and no code, moving on asks for the code.
        assertEquals("请输入验证码", refused(find, R.id.actionbar_right_text_btn));
    }

    @Test
    public void wrongCurrentPasswordKeepsTheOldOne() {
        backend.addCourier("13700002201", "pass2201", "陈");
        login("13700002201", "pass2201");
        Activity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.ui_et_mp_currenpassword, "wrong2201");
        type(modify, R.id.ui_et_mp_newpassword, "next2201");
        type(modify, R.id.ui_et_mp_confirmpassword, "next2201");
        modify.findViewById(R.id.actionbar_right_text_btn).performClick();
        assertTrue(waitFor(() -> "原密码错误".equals(toast())));
        // The screen stays open for another try, and neither the backend nor the saved copy
        // changes.
        assertFalse(modify.isFinishing());
        assertEquals("pass2201", backend.getCourier("13700002201").password);
        assertEquals("pass2201", account().getPassword());
    }

    @Test
    public void savedPasswordIsStoredEncryptedAndDroppedByAnUnfinishedForcedChange() {
        backend.addCourier("13700002301", "pass2301", "褚").firstLogin = true;
        login("13700002301", "pass2301");
        // The raw stored value under this key must not contain the plain password, while
        // getPassword still returns it.
        String stored = AppConfigStore.getInstance(RuntimeEnvironment.getApplication())
                .getProperty("com.dravilia.express.password.store");
        assertFalse(stored.contains("pass2301"));
        assertEquals("pass2301", account().getPassword());
        assertTrue(account().isFirstLogin());
        assertTrue(account().isLoggedIn());

        // Without the extra, leaving the screen keeps the saved password.
        Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get().finish();
        assertEquals("pass2301", account().getPassword());
        Intent forced = new Intent().putExtra("must_modify_password", true);
        // A forced change left unfinished drops the password and the logged-in state but keeps the
        // phone for prefilling.
        Robolectric.buildActivity(ModifyPasswordActivity.class, forced).setup().get().finish();
        assertNull(account().getPassword());
        assertFalse(account().isLoggedIn());
        assertEquals("13700002301", account().getPhoneNumber());
    }
}

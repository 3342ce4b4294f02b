/*
 * End-to-end checks of the bank card, income and withdrawal screens, each reached from the main
 * screen after a real login. Every test seeds a courier, and where needed a balance, a delivered
 * order or a bank account, in the shared backend. It then drives the UI by clicks and typing and
 * asserts two things: the bracketed screen text, and the backend record it changed. Backend
 * amounts are in cents, so a balance of 12345 shows as 123.45. The login helper at the end is the
 * shared entry point and must run before any drawer item is clicked.
 */
package com.dravilia.express;

import static com.dravilia.express.TestEnvironment.backend;
import static com.dravilia.express.TestEnvironment.next;
import static com.dravilia.express.TestEnvironment.screen;
import static com.dravilia.express.TestEnvironment.toast;
import static com.dravilia.express.TestEnvironment.type;
import static com.dravilia.express.TestEnvironment.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dravilia.express.activity.LoginActivity;
import com.dravilia.express.activity.MainActivity;
import com.dravilia.express.activity.common.SelectBankActivity;
import com.dravilia.express.activity.settings.BoundBankCardActivity;
import com.dravilia.express.activity.settings.MyIncomeActivity;
import com.dravilia.express.activity.settings.WithdrawalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

/** Bank card, income, withdrawal, each from the drawer of Main after a login. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    @Test
    public void bankCardAsksPasswordThenBindsAChosenBankAndShowsItMasked() {
        // Each test uses its own phone number so the couriers it seeds do not collide in the
        // backend.
        Backend.Courier c = backend.addCourier("13300000013", "pass13", "钱十三");
        MainActivity main = login(c);
        main.findViewById(R.id.lay_bank_card).performClick();
        // The password dialog may not be up right after the click, so the test waits for it before
        // reading it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) verify.findViewById(R.id.et_verify_password)).setText("pass13");
        // Confirming with the courier's own password is what lets the card screen start, and
        // next() picks that screen up from main.
        verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BoundBankCardActivity bind = next(main, BoundBankCardActivity.class);

        bind.findViewById(R.id.ui_ll_abbc_bank_name).performClick();
        // The bank picker is started for a result, which Robolectric only records. The test builds
        // SelectBankActivity from that same Intent and later hands its result back.
        Intent pick = shadowOf(bind).getNextStartedActivity();
        SelectBankActivity select = Robolectric.buildActivity(SelectBankActivity.class, pick).setup().get();
        ListView banks = (ListView) select.findViewById(R.id.ui_lv_asb_listview);
        // The bank list fills in only once its adapter is set, so clicking earlier would find no
        // rows.
        waitFor(() -> banks.getAdapter() != null);
        // Position 1 picks the second bank row, and the bracketed name asserted below is that
        // row's bank.
        shadowOf(banks).performItemClick(1);
        select.findViewById(R.id.actionbar_right_text_btn).performClick();
        // Passing the original pick Intent lets the result match the request the card screen made.
        shadowOf(bind).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(screen(bind).contains("[中国建设银行]"));

        type(bind, R.id.ui_et_abbc_card_number, "6217001234567890123");
        type(bind, R.id.ui_et_abbc_card_number_repeat, "6217001234567890123");
        type(bind, R.id.ui_et_abbc_user_name, "钱十三");
        bind.findViewById(R.id.actionbar_right_text_btn).performClick();
        // The screen finishes only after the save is done, so waiting on isFinishing makes the
        // backend check below meaningful.
        waitFor(bind::isFinishing);
        // c is the backend's own record, so these asserts read what the server stored, not what
        // the screen shows.
        assertEquals("6217001234567890123", c.bankAccount.getString("account"));
        assertEquals("中国建设银行", c.bankAccount.getString("bankName"));

        main.findViewById(R.id.lay_bank_card).performClick();
        // A second open goes straight to the card screen with no password dialog awaited.
        BoundBankCardActivity shown = next(main, BoundBankCardActivity.class);
        // A 19-digit number masks its four full groups and shows only the last three digits.
        assertTrue(screen(shown), screen(shown).contains("[中国建设银行][**** **** **** **** 123][钱十三]"));
        shown.findViewById(R.id.ui_ll_abbc_bank_name).performClick();
        // Once a card is bound, tapping the bank row starts no picker.
        assertNull(shadowOf(shown).getNextStartedActivity());
    }

    @Test
    public void incomeShowsTheServersBalanceAndTodaysIncomeInYuan() {
        Backend.Courier c = backend.addCourier("13300000014", "pass14", "钱十四");
        // 12345 cents is expected as 123.45 on the income screen.
        c.balance = 12345;
        Backend.Order o = backend.addWaitAcceptOrder("收入套餐", 850);
        o.courierPhone = c.phone;
        // The order is rewritten into one delivered by this courier just now, so its 850 cents
        // count as today's income, shown as 8.50.
        o.status = Backend.DELIVERED;
        o.deliveredAt = System.currentTimeMillis();
        MainActivity main = login(c);
        main.findViewById(R.id.lay_my_income).performClick();
        MyIncomeActivity income = next(main, MyIncomeActivity.class);
        // The figures arrive after a server call, so the test waits for them. The assert is
        // repeated so that a failure prints the screen.
        waitFor(() -> screen(income).contains("[123.45][8.50]"));
        assertTrue(screen(income), screen(income).contains("[123.45][8.50]"));
    }

    @Test
    public void withdrawalShowsTheFeeAndLowersTheServersBalance() {
        Backend.Courier c = backend.addCourier("13300000015", "pass15", "钱十五");
        // 50000 cents is the 500.00 yuan the withdrawal screen shows as available.
        c.balance = 50000;
        c.bankAccount = new com.alibaba.fastjson.JSONObject();
        c.bankAccount.put("accountId", 1500);
        c.bankAccount.put("account", "6222021234567890");
        c.bankAccount.put("accountName", "钱十五");
        c.bankAccount.put("bankName", "招商银行");
        MainActivity main = login(c);
        main.findViewById(R.id.lay_my_income).performClick();
        MyIncomeActivity income = next(main, MyIncomeActivity.class);
        waitFor(() -> screen(income).contains("[500.00]"));
        income.findViewById(R.id.ui_btn_ami_btn2).performClick();
        WithdrawalActivity draw = next(income, WithdrawalActivity.class);
        // Unlike the masked card screen, the withdrawal screen shows the full number in groups of
        // four.
        assertTrue(screen(draw), screen(draw).contains("[招商银行][6222 0212 3456 7890][钱十五][可提现余额500.00元]"));

        // 600 yuan exceeds the 500.00 balance, so the press gives a toast and no fee dialog.
        type(draw, R.id.ui_et_aw_etinput, "600");
        draw.findViewById(R.id.ui_btn_aw).performClick();
        assertEquals("账户余额不足", toast());
        type(draw, R.id.ui_et_aw_etinput, "200.5");
        draw.findViewById(R.id.ui_btn_aw).performClick();
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        // 200.5 is shown as 200.50 with the 1 yuan fee of the lowest tier, and 200.50 − 1 gives
        // 199.50 received.
        assertEquals("提现200.50元，手续费1元，实际到账199.50元", shadowOf(fee).getMessage().toString());
        fee.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success dialog replaces the fee dialog only after the server answers.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != fee);
        assertEquals("提现成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The balance drops by the full 20050 cents, so the fee comes out of the amount withdrawn
        // and is not added on top.
        assertEquals(50000 - 20050, c.balance);
    }

    /**
     * Starts from the launcher, which must route to login because no one is logged in yet. It then
     * types the courier's phone and password and follows the login to MainActivity.
     */
    static MainActivity login(Backend.Courier c) {
        Activity login = StartTest.start(LoginActivity.class);
        type(login, R.id.ui_et_al_phone_number, c.phone);
        type(login, R.id.ui_et_al_pwd, c.password);
        login.findViewById(R.id.ui_btn_login).performClick();
        return next(login, MainActivity.class);
    }
}

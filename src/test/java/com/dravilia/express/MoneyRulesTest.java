/*
 * Pins the rules behind the money screens in isolation, with no login or backend courier.
 * WithdrawalActivity is built directly from a bank account JSON in its extra, and
 * BoundBankCardActivity is built with no extra. TextFormatUtils and Money are called directly. The
 * helpers withdraw and save turn one button press into the single string it produced, either a
 * toast or a fee dialog's message.
 */
package com.dravilia.express;

import static com.dravilia.express.TestEnvironment.toast;
import static com.dravilia.express.TestEnvironment.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dravilia.express.activity.settings.BoundBankCardActivity;
import com.dravilia.express.activity.settings.WithdrawalActivity;
import com.dravilia.express.model.Money;
import com.dravilia.express.ui.TextFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the bank card, income and withdrawal screens rest on: withdrawal amounts and fee tiers, card-number checks and masking, cents and yuan. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest {

    @Test
    public void withdrawalRefusesBadAmountsAndChargesTheFeeOfItsTier() {
        // availableBalance is in cents, so 200000000 is 2000000.00 yuan, and 2000000.01 below is
        // one cent over it.
        Intent intent = new Intent().putExtra("intent_putExtra_key",
                "{\"accountId\":1,\"account\":\"6222021234567890\",\"availableBalance\":200000000}");
        WithdrawalActivity draw = Robolectric.buildActivity(WithdrawalActivity.class, intent).setup().get();
        // Empty and zero give the same error. Exactly 1 is refused because the amount must be
        // greater than 1 yuan.
        String[][] refused = {{"", "金额错误"}, {"0", "金额错误"}, {"1", "提现金额应大于1元，请重新设置提现金额"},
                {"2000000.01", "账户余额不足"}};
        for (String[] r : refused) {
            assertEquals(r[1], withdraw(draw, r[0]));
        }
        // These pairs pin the tier edges. 19999.99 still pays 1 yuan, while 20000 already pays 3,
        // giving 19997.00 received. 50000 pays 5 and 1000000 pays 20.
        assertEquals("提现1.01元，手续费1元，实际到账0.01元", withdraw(draw, "1.01"));
        assertEquals("提现19999.99元，手续费1元，实际到账19998.99元", withdraw(draw, "19999.99"));
        assertEquals("提现20000.00元，手续费3元，实际到账19997.00元", withdraw(draw, "20000"));
        assertEquals("提现50000.00元，手续费5元，实际到账49995.00元", withdraw(draw, "50000"));
        assertEquals("提现1000000.00元，手续费20元，实际到账999980.00元", withdraw(draw, "1000000"));

        EditText amount = (EditText) draw.findViewById(R.id.ui_et_aw_etinput);
        // The input drops a third decimal, so 12.345 becomes 12.34. It refuses a leading dot
        // entirely, although toCents below accepts ".5".
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        amount.setText(".5");
        assertEquals("", amount.getText().toString());
    }

    /** Types the amount and presses 提现: the refusal toast, or the fee dialog's text. */
    private static String withdraw(WithdrawalActivity draw, String amount) {
        // Reset clears the latest dialog, so a null afterwards means this press showed none.
        // Without it, a dialog from an earlier amount would be read as this one's result.
        ShadowAlertDialog.reset();
        type(draw, R.id.ui_et_aw_etinput, amount);
        draw.findViewById(R.id.ui_btn_aw).performClick();
        return ShadowAlertDialog.getLatestAlertDialog() == null ? toast()
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void bindingChecksBankCardNumberRepeatAndNameInOrder() {
        BoundBankCardActivity bind = Robolectric.buildActivity(BoundBankCardActivity.class).setup().get();
        // Saving stops at the first failing check, so each step fixes one field and expects the
        // next field's message.
        assertEquals("请选择银行", save(bind));
        bind.findViewById(R.id.ui_ll_abbc_bank_name).performClick();
        Intent pick = shadowOf(bind).getNextStartedActivity();
        // A bank is chosen by feeding back a result whose "data" extra holds the id and name JSON
        // the picker returns.
        shadowOf(bind).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", "{\"id\":2,\"name\":\"中国建设银行\"}"));
        assertEquals("请输入卡号", save(bind));
        type(bind, R.id.ui_et_abbc_card_number, "6222021234567890");
        type(bind, R.id.ui_et_abbc_card_number_repeat, "6222021234567891");
        assertEquals("确认卡号必须和银行卡号一致", save(bind));
        type(bind, R.id.ui_et_abbc_card_number_repeat, "6222021234567890");
        assertEquals("请输入持卡人姓名", save(bind));
    }

    private static String save(BoundBankCardActivity bind) {
        bind.findViewById(R.id.actionbar_right_text_btn).performClick();
        return toast();
    }

    @Test
    public void cardNumbersAreGroupedAndMaskedByFours() {
        // The last group of four, full or partial, stays visible and every group before it becomes
        // ****. That gives 7890 for 16 digits and 123 for 19. A number of three digits is only a
        // last group, so it stays as it is, and null gives "".
        assertEquals("**** **** **** 7890", TextFormatUtils.maskCardNumber("6222021234567890"));
        assertEquals("**** **** **** **** 123", TextFormatUtils.maskCardNumber("6217001234567890123"));
        assertEquals("123", TextFormatUtils.maskCardNumber("123"));
        assertEquals("", TextFormatUtils.maskCardNumber(null));
        assertEquals("6217 0012 3456 7890 123", TextFormatUtils.formatCardNumber("6217001234567890123"));
    }

    @Test
    public void yuanAndCentsConvertBothWays() {
        // A missing whole part or missing decimals still convert: ".5" gives 50 cents and "12."
        // gives 1200, while an empty string gives null rather than 0.
        assertEquals(Integer.valueOf(50), TextFormatUtils.toCents(".5"));
        assertEquals(Integer.valueOf(1200), TextFormatUtils.toCents("12."));
        assertEquals(Integer.valueOf(29), TextFormatUtils.toCents("0.29"));
        assertEquals(Integer.valueOf(1999999), TextFormatUtils.toCents("19999.99"));
        assertNull(TextFormatUtils.toCents(""));
        assertEquals("0.05", new Money(5).toSimpleString());
        // toString puts a currency sign before the same two-decimal yuan that toSimpleString
        // gives, and null cents read as 0.00.
        assertEquals("\uFFE5123.45", new Money(12345).toString());
        assertEquals("0.00", new Money(null).toSimpleString());
    }
}

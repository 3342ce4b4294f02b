/*
 * Collects static UI helpers: toasts, keyboard hiding, launching the withdrawal, bank card, call
 * and main screens, and a password re-verification dialog. Two static slots, bankAccountListener
 * and tokenListener, each hold the single current receiver for results that arrive asynchronously.
 * loadBankAccount and the password dialog start server requests whose callbacks read these slots,
 * so a screen must register its listener before triggering the request. Setting a slot replaces
 * any earlier listener, and nothing here clears it.
 */
package com.dravilia.express.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dravilia.common.ui.LoadingToast;
import com.dravilia.common.log.Logger;
import com.dravilia.express.R;
import com.dravilia.express.activity.MainActivity;
import com.dravilia.express.activity.settings.BoundBankCardActivity;
import com.dravilia.express.activity.settings.WithdrawalActivity;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.model.UserBankAccount;

import java.util.List;

/**
 * 用户界面交互辅助类<br>
 */
public class ActivityGuard {
    public static final Integer PASSWORD_MIN_LENGTH = 6; // 登录密码最小长度
    public static final Integer PASSWORD_DEFAULT_LENGTH = 6; // 登录密码默认长度
    public static final Integer PASSWORD_MAX_LENGTH = 20; // 登录密码最大长度
    private static boolean enabled = true;

    /**
     * 隐藏键盘
     * 
     * @param context
     */
    public static void hideKeyboard(Activity context) {
        // The keyboard is hidden through the window token of the focused view; with no focused
        // view the call is skipped.
        InputMethodManager inputMgr =
                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = context.getCurrentFocus();
        if (view != null) {
            inputMgr.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 弹出Toast消息
     * 
     * @param context
     * @param iconIndex 提示类型
     * @param msg 显示文本
     */
    public static void showToast(Context context, int iconIndex, String msg) {
        // Non-Activity contexts always get the toast, because isActivityFinishing returns false
        // for them.
        if (!isActivityFinishing(context)) {
            LoadingToast.showToast(context, iconIndex, msg);
        }
    }

    /**
     * 打开提现界面
     * 
     * @param context
     * @param account
     */
    public static void openWithdrawal(Context context, UserBankAccount account) {
        Intent intent = new Intent(context, WithdrawalActivity.class);
        if (account != null) {
            // The account travels as a fastjson string under intent_putExtra_key, so the receiving
            // screen must parse it back; a null account adds no extra.
            intent.putExtra("intent_putExtra_key", JSON.toJSONString(account));
        }
        context.startActivity(intent);
    }

    /**
     * 打开绑定银行卡界面
     * 
     * @param context
     * @param account
     * @param authToken
     */
    public static void openBoundBankCard(Context context, UserBankAccount account, String authToken) {
        Intent intent = new Intent(context, BoundBankCardActivity.class);
        if (account != null) {
            intent.putExtra("intent_putExtra_key", JSON.toJSONString(account));
        }
        if (authToken != null) {
            intent.putExtra("intent_putExtra_key_token", authToken);
        }
        context.startActivity(intent);
    }

    /**
     * 拨打电话
     * 
     * @param context
     * @param telephone 电话号码
     */
    public static void dial(Context context, String telephone) {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly instead of opening the dialer, which on Android
        // requires the CALL_PHONE permission.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + telephone));
        context.startActivity(intent);
    }

    /**
     * 密码重新校验对话框
     * 
     * @param context
     * @param title 标题
     * @param hint 输入框提示
     */
    public static void showVerifyPasswordDialog(Context context, String title, String hint) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        if (title != null) {
            dialog.setTitle(title);
        }
        View root = LayoutInflater.from(context).inflate(R.layout.alertdialog_verify_password, null);
        EditText et_verify_password = (EditText) root.findViewById(R.id.et_verify_password);
        if (hint != null) {
            et_verify_password.setHint(hint);
        }
        dialog.setView(root);
        // The listener is null here and the real handler is attached after show, because a builder
        // listener would dismiss the dialog on every click, while a View listener on the button
        // keeps it open until verification succeeds.
        dialog.setPositiveButton("确认", null);
        dialog.setNegativeButton("取消", new DismissClickListener());

        AlertDialog alertDialog = dialog.create();

        alertDialog.show();

        // getButton only returns the button once the dialog has been shown, so this must follow
        // show().
        Button btn_ok = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn_ok.setOnClickListener(new PasswordVerifyClickListener(et_verify_password,
                context, alertDialog));
    }

    /**
     * Read by BankAccountCallback when the bank account query finishes; holds one listener at a
     * time.
     */
    static BankAccountListener bankAccountListener = null;

    /**
     * 设置银行卡信息监听器
     * 
     * @param listener
     */
    public static void setBankAccountListener(BankAccountListener listener) {
        ActivityGuard.bankAccountListener = listener;
    }

    /**
     * Read by VerifyPasswordCallback; if null when a token arrives, the token is dropped and the
     * dialog stays open.
     */
    static TokenListener tokenListener = null;

    /**
     * 设置认证令牌监听器
     * 
     * @param listener
     */
    public static void setTokenListener(TokenListener listener) {
        ActivityGuard.tokenListener = listener;
    }

    /**
     * 判断页面是否还在
     * 
     * @param context
     * @return
     */
    public static boolean isActivityFinishing(Context context) {

        // Returns false for null or for non-Activity contexts such as an Application, so callers
        // treat those as still alive.
        if (context != null && context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    /**
     * 判断设备是否存在可以以该Intent打开的Activity
     * 
     * @param context
     * @param intent
     * @return boolean
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        // Flags 0 applies no filtering; an empty list means no activity would handle this intent.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        Logger.debug("ContextTools", "=============intentCanOpen activities.size() = " + activities.size());
        return activities.size() > 0;
    }

    /**
     * 打开主页面
     * 
     * @param context
     */
    public static void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);

        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so the main screen
        // becomes its only entry and back does not return to earlier screens; it also lets a
        // non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);
    }

    /**
     * 加载银行卡信息
     * 
     * @param context
     */
    public static void loadBankAccount(Context context) {
        // The result reaches the caller only through bankAccountListener, via BankAccountCallback,
        // not as a return value.
        ExpressApi.getBankAccount(context, new BankAccountCallback(context));
    }
}

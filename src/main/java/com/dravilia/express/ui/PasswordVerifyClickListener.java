/*
 * Handles the confirm button of the password re-verification dialog without closing it. Blank
 * input, after trimming, shows a toast and leaves the dialog open, while other input is sent to
 * the server for validation. VerifyPasswordCallback reads the fields kept here and closes the
 * dialog only after a token arrives.
 */
package com.dravilia.express.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravilia.express.order.ExpressApi;

/**
 * 密码校验点击
 */

final class PasswordVerifyClickListener implements View.OnClickListener {
    final Context context;
    final EditText passwordInput;
    final AlertDialog alertDialog;

    PasswordVerifyClickListener(EditText passwordInput, Context context, AlertDialog alertDialog) {
        this.passwordInput = passwordInput;
        this.context = context;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        String verifyPassword = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyPassword)) {
            ActivityGuard.showToast(context, 2, "请输入密码");
        } else {
            ExpressApi.validateLoginPassword(context, verifyPassword, new VerifyPasswordCallback(this));
        }
    }
}

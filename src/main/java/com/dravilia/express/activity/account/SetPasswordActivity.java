/*
 * Final step of password recovery. onCreate reads the "token" and "phone" extras put by
 * FindPasswordActivity.gotoSetPassword. The confirm button validates the new password and its
 * repeat, then sends the phone, token and password to ExpressApi.resetPassword.
 * SetPasswordCallback handles the result. onCreate dereferences the extras bundle and the "token"
 * value without checks, so the activity must be launched with both present.
 */
package com.dravilia.express.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravilia.express.R;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.ui.ActivityGuard;
import com.dravilia.express.widget.ClearableEditText;

public class SetPasswordActivity extends com.dravilia.common.ui.activity.BaseActivity implements
        View.OnClickListener {

    private ClearableEditText passwordEdit;
    private ClearableEditText repeatPasswordEdit;
    private TextView confirmButton;
    private String token;
    /**
     * Package-private so SetPasswordCallback can store it as the account's phone number after a
     * successful reset.
     */
    String phone;

    private String password;
    private String repeatPassword;

    private void initViews() {
        passwordEdit = (ClearableEditText) findViewById(R.id.ui_et_asp_pwd);
        repeatPasswordEdit = (ClearableEditText) findViewById(R.id.ui_et_asp_pwd_repeat);
        findViewById(R.id.actionbar_right_text_btn).setOnClickListener(this);
        findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_tv_title)).setText(R.string.title_activity_set_password);
        confirmButton = (TextView) findViewById(R.id.actionbar_right_text_btn);
        confirmButton.setText(R.string.confirm);
        passwordEdit.setPasswordInputMode();
        repeatPasswordEdit.setPasswordInputMode();
    }

    /**
     * Only length and equality are checked here; with a minimum of 6, "12345" fails and "123456"
     * repeated exactly passes.
     */
    boolean validateInput() {
        boolean result = false;
        password = passwordEdit.getText().toString();
        repeatPassword = repeatPasswordEdit.getText().toString();
        if (password == null || password.length() < ActivityGuard.PASSWORD_MIN_LENGTH.intValue()) {
            showError("登录密码必须6位及以上的字母或数字");
        } else if (repeatPassword == null || !repeatPassword.equals(password)) {
            showError("确认密码必须和登录密码一致");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_back:
                finish();
                break;
            case R.id.actionbar_right_text_btn:
                if (validateInput()) {
                    ExpressApi.resetPassword(context, phone, token, password, new SetPasswordCallback(
                            SetPasswordActivity.this, this));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        initViews();
        // The token is taken through toString on whatever object was stored, while the phone comes
        // through getString, which gives null if that extra is absent or not a String.
        token = getIntent().getExtras().get("token").toString();
        phone = getIntent().getExtras().getString("phone");
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}

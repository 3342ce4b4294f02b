/*
 * First step of password recovery, which depends on the user doing things in order. Tapping resend
 * checks the phone and requests a code. FindPasswordTokenCallback then stores the returned
 * authToken in the authToken field. Tapping next checks the phone and code and sends authToken
 * with the code to validateFindPasswordPhone. On success, FindPasswordVerifyCallback calls
 * gotoSetPassword with a fresh token. If next is tapped before any code request has succeeded,
 * authToken is still null when it is sent.
 */
package com.dravilia.express.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravilia.express.R;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.ui.TextFormatUtils;
import com.dravilia.express.widget.ClearableEditText;
import com.dravilia.express.widget.CountdownButton;

public class FindPasswordActivity extends com.dravilia.common.ui.activity.BaseActivity implements
        View.OnClickListener {

    private ClearableEditText phoneEdit;
    private EditText codeEdit;
    private TextView nextButton;
    private CountdownButton resendButton;

    /**
     * Package-private so FindPasswordTokenCallback can write it; each successful code request
     * overwrites it.
     */
    String authToken;

    /**
     * Captured by validateInput or the resend branch and later forwarded by gotoSetPassword, so it
     * holds whatever the field contained at the last of those reads.
     */
    private String phone;
    private String code;

    private void initViews() {
        phoneEdit = (ClearableEditText) findViewById(R.id.ui_et_ar_phone_number);
        codeEdit = (EditText) findViewById(R.id.ui_et_input_verify_code);
        findViewById(R.id.actionbar_right_text_btn).setOnClickListener(this);
        findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_tv_title)).setText(R.string.title_activity_find_password);
        nextButton = (TextView) findViewById(R.id.actionbar_right_text_btn);
        nextButton.setText(R.string.next_step);
        resendButton = (CountdownButton) findViewById(R.id.ui_btn_ar_resend);
        resendButton.setOnClickListener(this);
        phoneEdit.setPhoneInputMode();
    }

    /**
     * Refreshes phone and code from the fields and shows only the first failing check's message;
     * the phone is checked before the code, so an empty code with a bad phone reports the phone.
     */
    boolean validateInput() {
        boolean result = false;
        phone = phoneEdit.getText().toString();
        code = codeEdit.getText().toString();
        if (!TextFormatUtils.isMobile(phone)) {
            showError(getString(R.string.write_right_phonenumber));
        } else if (TextUtils.isEmpty(code)) {
            showError("请输入验证码");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Called from FindPasswordVerifyCallback; the "token" and "phone" keys are the ones
     * SetPasswordActivity reads in its onCreate.
     */
    public void gotoSetPassword(String token) {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("phone", phone);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_back:
                finish();
                break;
            case R.id.actionbar_right_text_btn:
                if (validateInput()) {
                    ExpressApi.validateFindPasswordPhone(context, authToken, code, new FindPasswordVerifyCallback(
                            FindPasswordActivity.this, this));
                }
                break;
            case R.id.ui_btn_ar_resend:
                phone = phoneEdit.getText().toString();
                if (!TextFormatUtils.isMobile(phone)) {
                    showError(getString(R.string.write_right_phonenumber));
                    // No request is sent for an invalid phone, so the resend button is reset right
                    // away.
                    resendButton.reset();
                } else {
                    ExpressApi.sendVerificationCode(context, phone,
                            new FindPasswordTokenCallback(FindPasswordActivity.this, this));
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initViews();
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

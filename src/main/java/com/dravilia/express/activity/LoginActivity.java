/*
 * Login screen that checks the typed phone number and password, then hands them to the account
 * service with a handler that navigates on success. On each resume it fills both fields from the
 * account service's saved values. It also opens the agreement page in a web view and the password
 * recovery screen.
 */
package com.dravilia.express.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravilia.common.ui.activity.BaseActivity;
import com.dravilia.express.R;
import com.dravilia.express.activity.account.FindPasswordActivity;
import com.dravilia.express.activity.common.WebViewActivity;
import com.dravilia.express.service.AccountService;
import com.dravilia.express.ui.TextFormatUtils;
import com.dravilia.express.ui.WebUrlProvider;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private EditText phoneInput;
	private EditText passwordInput;
	private Button loginButton;

	private String phone;
	private String password;



	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.ui_et_al_phone_number);
		passwordInput = (EditText) findViewById(R.id.ui_et_al_pwd);
		loginButton = (Button) findViewById(R.id.ui_btn_login);
		loginButton.setOnClickListener(this);
		TextView tvForget = (TextView) findViewById(R.id.tv_forget_password);
		// Underlines the link-style texts; setFlags replaces every flag the paint had with this
		// one.
		tvForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvForget.setOnClickListener(this);
		TextView tvRule = (TextView) findViewById(R.id.tv_rule);
		tvRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvRule.setOnClickListener(this);
	}


	/**
	 * Copies both fields into phone and password, which onClick passes to login. It shows only the
	 * first error found, so a bad phone number is reported before an empty password.
	 */
	boolean validateInput() {
		boolean result = false;
		phone = phoneInput.getText().toString();
		password = passwordInput.getText().toString();

		if (!TextFormatUtils.isMobile(phone)) {
			this.showError(getString(R.string.write_right_phonenumber));
		} else if (TextUtils.isEmpty(password)) {
			this.showError(getString(R.string.activity_login_pwd_hint));
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ui_btn_login:
				// validateInput must run first, because it fills the phone and password used on
				// the next lines.
				if (validateInput()) {
					AccountService accountService = AccountService.getInstance(null);
					accountService.login(this.context, phone, password, new LoginResultHandler(this, accountService));
				}
				break;
			case R.id.tv_rule:
				String url = WebUrlProvider.getAgreementUrl();
				// With no agreement URL, the click does nothing.
				if (url != null) {
					Intent intent = new Intent();
					intent.setClass(this, WebViewActivity.class);
					intent.putExtra("intent_putExtra_key", url);
					startActivity(intent);
				}
				break;
			case R.id.tv_forget_password:
				startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AccountService accountService = AccountService.getInstance(this.getApplicationContext());
		String userMobile = accountService.getPhoneNumber();
		String savedPassword = accountService.getPassword();
		// Only non-null saved values overwrite the fields; a null value leaves what is already
		// typed.
		if (userMobile != null) {
			phoneInput.setText(userMobile);
		}
		if (savedPassword != null) {
			passwordInput.setText(savedPassword);
		}
	}
}

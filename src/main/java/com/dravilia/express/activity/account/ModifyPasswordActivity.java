/*
 * Validates the three password fields, then hands the current and new passwords to
 * AccountService.changePassword with a ModifyPasswordCallback. On success the callback sets
 * passwordModified and then calls finish. Every exit path goes through the overridden finish,
 * which checks the two flags together, so passwordModified must be true before finish runs.
 * mustModifyPassword is read once, in onCreate.
 */
package com.dravilia.express.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravilia.express.R;
import com.dravilia.express.service.AccountService;
import com.dravilia.express.ui.ActivityGuard;
import com.dravilia.express.widget.ClearableEditText;

/**
 * Changes the password from the current to the new one. The
 * "must_modify_password" extra makes the change mandatory.
 */
public class ModifyPasswordActivity extends com.dravilia.common.ui.activity.BaseActivity implements
		View.OnClickListener {

	private ClearableEditText currentPasswordEdit;
	private ClearableEditText newPasswordEdit;
	private ClearableEditText confirmPasswordEdit;

	private String currentPassword;
	private String newPassword;
	private String confirmPassword;
	/**
	 * Package-private, like passwordModified, so ModifyPasswordCallback can read and set them.
	 */
	boolean mustModifyPassword;
	boolean passwordModified;

	private void initViews() {
		currentPasswordEdit = (ClearableEditText) findViewById(R.id.ui_et_mp_currenpassword);
		newPasswordEdit = (ClearableEditText) findViewById(R.id.ui_et_mp_newpassword);
		confirmPasswordEdit = (ClearableEditText) findViewById(R.id.ui_et_mp_confirmpassword);
		findViewById(R.id.actionbar_right_text_btn).setOnClickListener(this);
		findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_tv_title)).setText(R.string.title_activity_modify_password);
		((TextView) findViewById(R.id.actionbar_right_text_btn)).setText(R.string.confirm);
		currentPasswordEdit.setPasswordInputMode();
		newPasswordEdit.setPasswordInputMode();
		confirmPasswordEdit.setPasswordInputMode();
	}

	/**
	 * Checks run in order: the current password must be non-empty, the new one must have at least
	 * PASSWORD_MIN_LENGTH characters, and the confirmation must equal it exactly. For example,
	 * with a minimum of 6, "abc12" fails the second check even if the confirmation matches.
	 */
	boolean validateInput() {
		boolean result = false;
		currentPassword = currentPasswordEdit.getText().toString();
		newPassword = newPasswordEdit.getText().toString();
		confirmPassword = confirmPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(currentPassword)) {
			showError(getString(R.string.activity_modify_password_curren_hint));
		} else if (newPassword == null
				|| newPassword.length() < ActivityGuard.PASSWORD_MIN_LENGTH.intValue()) {
			showError(getString(R.string.activity_modify_password_new_pwd_hint));
		} else if (confirmPassword == null || !confirmPassword.equals(newPassword)) {
			showError("确认密码必须和登录密码一致");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void finish() {
		// A required password change that was left unfinished drops the stored password
		if (mustModifyPassword && !passwordModified) {
			// Runs for the back button, the system back key and the callback's own finish. Leaving
			// a mandatory change by any route without success therefore clears the stored
			// password.
			AccountService.getInstance(context).clearPassword();
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_btn_back:
				finish();
				break;
			case R.id.actionbar_right_text_btn:
				if (validateInput()) {
					AccountService.getInstance(getApplicationContext()).changePassword(currentPassword,
							newPassword,
							new ModifyPasswordCallback(this));
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		// Reset on every creation, so a recreated screen starts as unmodified.
		passwordModified = false;

		Intent intent = getIntent();
		if (intent == null) {
			mustModifyPassword = false;
		} else {
			// A missing extra defaults to false, which makes the change optional.
			mustModifyPassword = intent.getBooleanExtra("must_modify_password", false);
		}
		initViews();
	}
}

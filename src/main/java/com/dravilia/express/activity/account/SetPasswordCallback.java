/*
 * Handles the reply to resetPassword. On success it saves the phone as the account's phone number,
 * clears the stored password, shows a toast and starts LoginActivity. On failure it shows the
 * server's rtMsg as a warning. Both paths skip UI work when the activity is finishing.
 */
package com.dravilia.express.activity.account;

import android.content.Context;
import android.content.Intent;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.common.log.Logger;
import com.dravilia.express.activity.LoginActivity;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.service.AccountService;

class SetPasswordCallback extends ApiUiCallback {

    final SetPasswordActivity activity;

    public SetPasswordCallback(SetPasswordActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void notifyFailure(ApiResponse apiResponse, Object tag) {
        super.notifyFailure(apiResponse, tag);
        if (!activity.isFinishing()) {
            activity.showWarning(apiResponse.getRtMsg());
        }
    }

    @Override
    public void onSuccess(ApiResponse apiResponse, Object reqContext, Object result) {
        super.onSuccess(apiResponse, reqContext, result);
        if (!activity.isFinishing()) {
            try {
                AccountService accountService = AccountService.getInstance(null);
                accountService.setPhoneNumber(activity.phone);
                accountService.clearPassword();
                activity.showToast("修改密码成功");
                Intent intent = new Intent(activity, LoginActivity.class);
                // setFlags replaces any existing flags and addFlags then adds SINGLE_TOP. If a
                // LoginActivity is already in the task, the screens above it, including these
                // recovery screens, are cleared and it is reused.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            } catch (Exception ex) {
                // Any exception in the success path is only logged, so the user sees nothing and
                // stays on this screen.
                Logger.error("SetPasswordActivity", ex.toString());
            }
        }
    }

}

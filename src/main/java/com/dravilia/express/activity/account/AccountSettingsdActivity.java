/*
 * Shows the name, display number and login phone of an ExpressMan profile. onCreate first builds
 * the views, then tries to parse a JSON ExpressMan from the "intent_putExtra_key" extra. If that
 * yields a profile, the views are filled at once. Otherwise ExpressApi.getExpressMan is called,
 * and AccountInfoCallback stores the fetched profile and calls fillData later. initViews must run
 * before either path, because fillData writes into the view fields it sets.
 */
package com.dravilia.express.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravilia.express.R;
import com.dravilia.express.model.ExpressMan;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.service.AccountService;

public class AccountSettingsdActivity extends com.dravilia.common.ui.activity.BaseActivity implements View.OnClickListener {

    private TextView nameView;
    private TextView numberView;
    private TextView phoneView;
    /**
     * Null until it is set from the intent extra or by AccountInfoCallback; fillData reads it
     * without a check, so both callers test it for null first.
     */
    ExpressMan expressMan = null;

    public void initViews() {
        findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_tv_title)).setText(R.string.title_activity_account_setting);
        nameView = (TextView) findViewById(R.id.ui_tv_aas_name);
        numberView = (TextView) findViewById(R.id.ui_tv_aas_number);
        phoneView = (TextView) findViewById(R.id.ui_tv_aas_login_phone);
    }

    public void fillData() {
        // The login phone comes from AccountService rather than from the profile.
        AccountService accountService = AccountService.getInstance(null);
        nameView.setText(expressMan.realName);
        numberView.setText(expressMan.userDisplayNo);
        phoneView.setText(accountService.getPhoneNumber());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object object = bundle.get("intent_putExtra_key");
                if (object != null) {
                    // The extra is cast to String, so an extra of any other type throws
                    // ClassCastException here.
                    String result = (String) object;
                    expressMan = JSON.parseObject(result, ExpressMan.class);
                }
            }
        }
        if (this.expressMan != null) {
            fillData();
        } else {
            // Passes this activity as both the target and the Context; the callback fills the
            // views only if the activity is not finishing.
            ExpressApi.getExpressMan(this, new AccountInfoCallback(this, this));
        }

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

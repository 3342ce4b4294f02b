/*
 * Shows income, with entries for the income explanation page, a fund page and withdrawal. onResume
 * calls ExpressApi.getIncome with MyIncomeCallback each time the screen comes to the foreground,
 * not only on creation. The withdraw entry runs checkBankAccount, which registers
 * BankAccountCallback with ActivityGuard before loading the account. promptBindBankAccount
 * likewise registers BankSetupTokenListener before the password dialog opens.
 */
package com.dravilia.express.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravilia.common.ui.activity.BaseActivity;
import com.dravilia.express.R;
import com.dravilia.express.activity.common.WebViewActivity;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.model.IncomeAndBalance;
import com.dravilia.express.ui.ActivityGuard;
import com.dravilia.express.ui.WebUrlProvider;

public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {
	void initViews(){
		this.findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
		this.findViewById(R.id.actionbar_right_text_btn).setOnClickListener(this);
		((TextView)this.findViewById(R.id.actionbar_tv_title)).setText(R.string.title_activity_my_income);
		((TextView)this.findViewById(R.id.actionbar_right_text_btn)).setText("收入说明");
		this.findViewById(R.id.ui_rl_my_income).setOnClickListener(this);
		this.findViewById(R.id.ui_btn_ami_btn1).setOnClickListener(this);
		this.findViewById(R.id.ui_btn_ami_btn2).setOnClickListener(this);
		drawAmountView = (TextView)this.findViewById(R.id.ui_iv_ami_drawAmount);
		todayIncomeView = (TextView)this.findViewById(R.id.ui_iv_ami_todayIncome);
	}
	TextView todayIncomeView;
	TextView drawAmountView;
	IncomeAndBalance incomeAndBalance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate makes the figures reload on every return to this
		// screen.
		ExpressApi.getIncome(this, new MyIncomeCallback(this, this));
	}
	//查询银行账户
	void checkBankAccount(){
		// The listener has to be set before loadBankAccount, so the loaded account is delivered to
		// BankAccountCallback.
		ActivityGuard.setBankAccountListener(new BankAccountCallback(this));
		ActivityGuard.loadBankAccount(this);
	}
	//提示绑定银行账户
	void promptBindBankAccount(){
		// The token listener is set before the dialog is shown, so the dialog's outcome reaches
		// BankSetupTokenListener.
		ActivityGuard.setTokenListener(new BankSetupTokenListener(this));
		ActivityGuard.showVerifyPasswordDialog(this, "你还未设置银行收款账户，是否去设置？", null);
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {  
        case R.id.actionbar_btn_back:
        	this.finish();
        	break;
        case R.id.actionbar_right_text_btn:
        	// The income explanation page opens only when a URL is available.
        	String url = WebUrlProvider.getRewardUrl();
			if(url != null){
	        	Intent intent = new Intent();
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("intent_putExtra_key", url);
				startActivity(intent);
			}
        	break;
        case R.id.ui_btn_ami_btn1:
        	Intent intent = new Intent(this, WebViewActivity.class);
        	intent.putExtra("intent_putExtra_key", WebUrlProvider.getFundUrl());
        	this.startActivity(intent);
        	break;
        case R.id.ui_btn_ami_btn2:
        	// Withdrawal starts with an account lookup rather than opening a screen directly.
        	checkBankAccount();
        	break;
        default:  
            break;  
        }  
    }  
	
}

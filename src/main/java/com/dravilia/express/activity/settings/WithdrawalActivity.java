/*
 * Lets the user withdraw money to a bound bank card; all money values here are whole cents.
 * onCreate reads a JSON UserBankAccount from the intent and, if present, showAccountInfo loads the
 * balance and card details. submitWithdraw converts the typed amount to cents, checks it against
 * that balance and picks a fee tier. It then shows a confirmation dialog whose confirm button
 * hands the amount to WithdrawConfirmListener.
 */
package com.dravilia.express.activity.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravilia.common.ui.activity.BaseActivity;
import com.dravilia.express.R;
import com.dravilia.express.activity.common.WebViewActivity;
import com.dravilia.express.model.Money;
import com.dravilia.express.model.UserBankAccount;
import com.dravilia.express.ui.DecimalInputWatcher;
import com.dravilia.express.ui.TextFormatUtils;
import com.dravilia.express.ui.WebUrlProvider;

public class   WithdrawalActivity extends BaseActivity implements View.OnClickListener {
	private EditText amountInput;
	private TextView bankNumberView;
	private TextView userNameView;
	private TextView bankNameView;
	/**
	 * Available balance in cents. It stays 0 when no account arrived, so every positive amount is
	 * then rejected as above the balance.
	 */
	private Integer balance = 0;
	//提现银行卡
	UserBankAccount bankAccount = null;
	
	private void initViews() {
		amountInput = (EditText) findViewById(R.id.ui_et_aw_etinput);
		bankNumberView = (TextView) findViewById(R.id.ui_tv_bank_number);
		userNameView = (TextView) findViewById(R.id.ui_tv_user_name);
		bankNameView = (TextView) findViewById(R.id.ui_tv_bank_name);
		
		this.findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
		this.findViewById(R.id.ui_btn_aw).setOnClickListener(this);
		this.findViewById(R.id.actionbar_right_text_btn).setOnClickListener(this);
		((TextView) this.findViewById(R.id.actionbar_tv_title)).setText(R.string.title_activity_withdrawal);
		((TextView) this.findViewById(R.id.actionbar_right_text_btn)).setText("提现记录");
		// Unsigned with decimal allowed, so only digits and a decimal point can be typed;
		// DecimalInputWatcher handles the decimal part.
		DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false, true);
		amountInput.setKeyListener(numericOnlyListener);
		
		//only for decimal support
		amountInput.addTextChangedListener(new DecimalInputWatcher());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_btn_back:
			this.finish();
			break;
		case R.id.actionbar_right_text_btn:
			Intent intent = new Intent(this,WebViewActivity.class);
			intent.putExtra("intent_putExtra_key", WebUrlProvider.getDrawMoneyUrl());
			this.startActivity(intent);
			break;

		case R.id.ui_btn_aw:
			submitWithdraw();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Non-cancelable alert whose only button is handled by FinishClickListener; an empty title is
	 * left off.
	 */
	public void showAlert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(!TextUtils.isEmpty(title)){
        	builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("确定", new FinishClickListener(this));
        builder.setCancelable(false);
        builder.create().show();
    }
	//提交  提现
	public void submitWithdraw() {
		// Checks run in order and stop at the first failure: empty or zero, above balance, at most
		// 100 cents (1.00), then the fee tier.
		Integer amount = TextFormatUtils.toCents(amountInput.getText().toString());
		if(TextUtils.isEmpty(amountInput.getText().toString()) || amount == 0){
			showError("金额错误");
		}else if(amount > balance){
			showError("账户余额不足");
		}else if(amount <= 100){
			showError("提现金额应大于1元，请重新设置提现金额");
		}else{
			String content;
			double fee; 
			// Tiers by cents: below 2,000,000 the fee is 1, below 5,000,000 it is 3, below
			// 100,000,000 it is 5, else 20, in whole units. E.g. input 250.00 gives 25000 cents
			// and a fee of 1.
			if(amount < 20000 * 100){
				content = this.getString(R.string.activity_withdrawal_prompt_0_2w);
				fee = 1;
			}else if(amount < 50000 * 100){
				content = this.getString(R.string.activity_withdrawal_prompt_2w_5w);
				fee = 3;
			}else if(amount < 1000000 * 100){
				content = this.getString(R.string.activity_withdrawal_prompt_5_100w);
				fee = 5;
			}else{
				content = this.getString(R.string.activity_withdrawal_prompt_100w_more);
				fee = 20;
			}
			// Both figures have two decimals; for 25000 cents they are 250.00 in full and 249.00
			// after the fee, filled into the tier's message in that order.
			String amountFullString = String.format("%.2f", 0.01 * amount);
			String amountFeeString = String.format("%.2f", 0.01 * amount - fee);
			content = String.format(content, amountFullString,amountFeeString);
			
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setCancelable(false);
	        builder.setTitle("手续费提示");
	        builder.setMessage(content);
	        // The confirm listener receives the full amount in cents, not the amount after the
	        // fee.
	        builder.setPositiveButton("确定", new WithdrawConfirmListener(this, amount));
	        builder.setNegativeButton("取消", new DismissClickListener(this));
	        builder.create().show();
	        
		}
	}
	
	public void showAccountInfo() {
		// A null availableBalance counts as zero.
		if(bankAccount.availableBalance == null){
			balance = 0;
		}else{
			balance = bankAccount.availableBalance;
		}
		bankNumberView.setText(TextFormatUtils.formatCardNumber(bankAccount.account));
		userNameView.setText(bankAccount.accountName);
		bankNameView.setText(bankAccount.bankName);
		Money money = new Money(balance);
		// The hint shows the balance through Money, which is built from the cents value.
		amountInput.setHint(String.format(getString(R.string.activity_withdrawal_title2),money.toSimpleString()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal);
		initViews();
		Intent intent = getIntent();
		String json = intent.getStringExtra("intent_putExtra_key");
		if(json != null){
			bankAccount = JSON.parseObject(json, UserBankAccount.class);
		}
		if(bankAccount != null){
			showAccountInfo();
		}
	}


}

/*
 * Lets the user bind a bank card or view one already bound. If the intent carries a JSON
 * UserBankAccount, onCreate switches the screen to read-only through showBoundAccount. Otherwise
 * the user picks a bank in SelectBankActivity, which returns through onActivityResult, types the
 * card number twice and the holder name, and presses save. Save runs validateInput and then
 * ExpressApi.addBankAccount with BindBankCardCallback, which closes the screen on success.
 */
package com.dravilia.express.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravilia.common.ui.activity.BaseActivity;
import com.dravilia.express.R;
import com.dravilia.express.activity.common.SelectBankActivity;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.model.BankListItem;
import com.dravilia.express.model.UserBankAccount;
import com.dravilia.express.ui.TextFormatUtils;
import com.dravilia.express.widget.ClearableEditText;

public class BoundBankCardActivity extends BaseActivity implements View.OnClickListener{
	private TextView bankNameView;
	private ClearableEditText cardNumberEdit;
	private ClearableEditText cardNumberRepeatEdit;
	private ClearableEditText userNameEdit;
	private TextView saveButton;
	private String cardNumber;
	private String cardNumberRepeat;
	private String userName;
	/**
	 * Non-null only when an existing account arrived in the intent; it makes the screen read-only
	 * and blocks opening the bank chooser.
	 */
	private UserBankAccount boundAccount = null; 
	/**
	 * Set from SelectBankActivity's result; validateInput refuses to pass while it is null, so
	 * onClick reads selectedBank.id only after a bank was chosen.
	 */
	private BankListItem selectedBank = null;
	/**
	 * Read from the intent in onCreate and sent unchanged with addBankAccount.
	 */
	private String token = null;
	
	private void initViews(){
		bankNameView = (TextView) findViewById(R.id.ui_tv_abbc_bank_name);
		cardNumberEdit = (ClearableEditText) findViewById(R.id.ui_et_abbc_card_number);
		cardNumberRepeatEdit = (ClearableEditText) findViewById(R.id.ui_et_abbc_card_number_repeat);
		userNameEdit = (ClearableEditText) findViewById(R.id.ui_et_abbc_user_name);
		findViewById(R.id.ui_ll_abbc_bank_name).setOnClickListener(this);
		findViewById(R.id.actionbar_right_text_btn).setOnClickListener(this);
		findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_tv_title)).setText(R.string.title_activity_bound_bank_card);
		saveButton = (TextView)findViewById(R.id.actionbar_right_text_btn);
		saveButton.setText(R.string.save);
		cardNumberEdit.setCardNumberMode();
		cardNumberRepeatEdit.setCardNumberMode();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_btn_back:
			this.finish();
			break;
		//选择银行
		case R.id.ui_ll_abbc_bank_name:
			if(boundAccount == null){
				Intent intent = new Intent(this, SelectBankActivity.class);
				// Request code 100 is the value onActivityResult matches to accept the bank
				// choice.
				this.startActivityForResult(intent,100);
			}
			break;
		case R.id.actionbar_right_text_btn:
			if(validateInput()){
				ExpressApi.addBankAccount(this, cardNumber, token, userName, selectedBank.id, new BindBankCardCallback(this, this));
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Copies all three inputs into the fields that onClick then sends, and checks them in this
	 * order, reporting only the first failure: bank chosen, card number non-empty, confirmation
	 * equal to the card number, holder name non-empty. Returns true only when every check passes.
	 */
	boolean validateInput(){
		boolean pass = false; 
		cardNumber = cardNumberEdit.getText().toString();
		cardNumberRepeat = cardNumberRepeatEdit.getText().toString();
		userName = userNameEdit.getText().toString();
		if(selectedBank == null){
			showError("请选择银行");
		}else if(TextUtils.isEmpty(cardNumber)){
			showError("请输入卡号");
		}else if(cardNumberRepeat == null  || ! cardNumberRepeat.equals(cardNumber)){
			showError("确认卡号必须和银行卡号一致");
		}else if(TextUtils.isEmpty(userName)){
			showError("请输入持卡人姓名");
		}else{
			pass = true;
		}
		return pass;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 100){
			// The chosen bank comes back as JSON under the data extra; with no extra, the previous
			// selection stays.
			String json = data.getStringExtra("data");
			if(json != null){
				selectedBank = JSON.parseObject(json, BankListItem.class);
			}
			if(selectedBank != null){
				bankNameView.setText(selectedBank.name);
			}
		}
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_bound_bank_card);
        initViews();
        
        Intent intent = getIntent();
        String json = intent.getStringExtra("intent_putExtra_key");
        // Without this extra, boundAccount stays null and the form stays editable for a new
        // binding.
        if(json != null){
        	boundAccount = JSON.parseObject(json, UserBankAccount.class);
        	if(boundAccount != null){
        		showBoundAccount();
        	}
        }
        // The token is read after the read-only switch and is only used when saving.
        token = intent.getStringExtra("intent_putExtra_key_token");
    }  
    //设置 银行卡 信息
    public void showBoundAccount(){
    	// Turns the form read-only. It hides the save button, the chooser arrow and the
    	// confirmation field, stops the inputs taking focus and removes their clear icons. It then
    	// fills in the bank name, masked card number and holder name from boundAccount.
    	cardNumberEdit.hideSoftInput();
    	saveButton.setVisibility(View.INVISIBLE);
    	((TextView)findViewById(R.id.ui_tv_abbc_top_prompt)).setText(R.string.activity_bound_bank_card_top_hint2);
    	findViewById(R.id.ui_ll_abbc_bank_name).setBackgroundColor(getResources().getColor(R.color.uf_white));
    	findViewById(R.id.ui_iv_abbc_bank_name).setVisibility(View.GONE);
    	findViewById(R.id.ui_view_abbc).setVisibility(View.GONE);
    	cardNumberRepeatEdit.setVisibility(View.GONE);
    	cardNumberEdit.setFocusable(false);
    	userNameEdit.setFocusable(false);
    	bankNameView.setText(boundAccount.bankName);
    	cardNumberEdit.setText(TextFormatUtils.maskCardNumber(boundAccount.account));
    	userNameEdit.setText(boundAccount.accountName);
    	bankNameView.setGravity(Gravity.RIGHT);
    	cardNumberEdit.hideClearIcon();
    	userNameEdit.hideClearIcon();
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

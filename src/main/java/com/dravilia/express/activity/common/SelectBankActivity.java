/*
 * Lets the user pick a bank from a list fetched from the server and returns it to the caller.
 * onCreate wires the views, then requests the list. BankListCallback fills bankList and adapter,
 * and BankItemClickListener records the tapped row in selectedIndex and selectedBank. Save
 * serialises selectedBank into the result intent and finishes.
 */
package com.dravilia.express.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravilia.common.ui.activity.BaseActivity;
import com.dravilia.express.R;
import com.dravilia.express.adapter.BankListAdapter;
import com.dravilia.express.model.BankListItem;
import com.dravilia.express.order.ExpressApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行界面
 */
public class SelectBankActivity extends BaseActivity implements View.OnClickListener
{
    private TextView saveButton;

    // 银行列表
    ListView bankListView = null;

    // 选中的索引
    Integer selectedIndex = -1;

    // 数据
    List<BankListItem> bankList = new ArrayList<>();

    /**
     * Stays null until a non-empty list arrives. The click listener calls selectItem on it.
     */
    BankListAdapter adapter = null;

    // 选中的银行
    BankListItem selectedBank = null;

    // 初始化界面
    private void initViews()
    {
        bankListView = (ListView) findViewById(R.id.ui_lv_asb_listview);

        // 界面初始化
        findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
        findViewById(R.id.actionbar_right_text_btn).setOnClickListener(this);

        // 标题
        TextView title = (TextView) (findViewById(R.id.actionbar_tv_title));
        title.setText(R.string.title_activity_select_bank);

        // 保存按钮
        saveButton = (TextView) (findViewById(R.id.actionbar_right_text_btn));
        saveButton.setText(R.string.save);

        // 选择银行监听
        bankListView.setOnItemClickListener(new BankItemClickListener(this));
    }

    private void finishWithResult()
    {
        Intent i = new Intent();
        // The caller reads the chosen bank as JSON from the "data" extra.
        i.putExtra("data", JSON.toJSONString(selectedBank));
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    public void setSaveEnabled(boolean enabled)
    {
        // Only clickability changes; the button's appearance is left as it is.
        saveButton.setClickable(enabled);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.actionbar_btn_back:
                this.finish();
                break;
            case R.id.actionbar_right_text_btn:
                finishWithResult();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);

        // 初始化界面
        initViews();

        // 银行列表
        ExpressApi.getBankList(context, new BankListCallback(this, this));
    }
}

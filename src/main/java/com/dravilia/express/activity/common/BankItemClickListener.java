/*
 * Handles a tap on a bank row: stores the position and the bank at that position on the activity,
 * highlights the row and makes save clickable.
 */
package com.dravilia.express.activity.common;

import android.view.View;
import android.widget.AdapterView;

// 列表项点击
class BankItemClickListener implements AdapterView.OnItemClickListener
{
    final SelectBankActivity activity;

    BankItemClickListener(SelectBankActivity selectBankActivity)
    {
        this.activity = selectBankActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        activity.selectedIndex = position;
        activity.adapter.selectItem(activity.selectedIndex);
        activity.setSaveEnabled(activity.selectedIndex >= 0);

        // 记录选中的银行
        activity.selectedBank = activity.bankList.get(activity.selectedIndex);
    }
}

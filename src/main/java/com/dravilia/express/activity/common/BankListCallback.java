/*
 * Receives the bank list response and, unless the activity is finishing, stores the returned list
 * on the activity and binds a new adapter to its list view. Errors from the cast or the binding
 * are only logged.
 */
package com.dravilia.express.activity.common;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.common.log.Logger;
import com.dravilia.express.adapter.BankListAdapter;
import com.dravilia.express.model.BankListItem;
import com.dravilia.express.order.ApiUiCallback;

import java.util.List;

// 银行列表回调
public class BankListCallback extends ApiUiCallback
{
    final SelectBankActivity activity;

    public BankListCallback(SelectBankActivity selectBankActivity, Context context)
    {
        super(context);
        this.activity = selectBankActivity;

    }

    @Override
    public void onSuccess(ApiResponse response, Object state, Object data)
    {
        super.onSuccess(response, state,data);

        // A finishing activity is skipped so that views being torn down are not touched.
        if (!activity.isFinishing() && (data != null))
        {
            try
            {
                activity.bankList = (List<BankListItem>) data;
                // 有数据时显示列表
                if ((activity.bankList != null) && (activity.bankList.size() != 0))
                {
                    activity.adapter = new BankListAdapter(activity, activity.bankList);
                    activity.bankListView.setAdapter(activity.adapter);
                }
            }
            catch (Exception e)
            {
                Logger.debug("SelectBankActivity", e.toString());
            }
        }
    }
}

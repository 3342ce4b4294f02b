/*
 * Shows the income figures for MyIncomeActivity and keeps the IncomeAndBalance on the activity,
 * where BankAccountCallback later reads drawAmount. Failures are handled only by the base class.
 */
package com.dravilia.express.activity.settings;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.common.log.Logger;
import com.dravilia.common.util.DoubleFormat;
import com.dravilia.express.model.IncomeAndBalance;
import com.dravilia.express.order.ApiUiCallback;

public class MyIncomeCallback extends ApiUiCallback {

    final MyIncomeActivity activity;

    public MyIncomeCallback(MyIncomeActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response, Object ctx, Object res) {
        super.onSuccess(response, ctx, res);
        if (!activity.isFinishing()) {
            try {
                if (res instanceof IncomeAndBalance) {
                    // The stored object is the one BankAccountCallback copies drawAmount from when
                    // it opens withdrawal.
                    activity.incomeAndBalance = (IncomeAndBalance) res;
                    if (activity.incomeAndBalance != null) {
                        // Amounts are divided by 100 before formatting with a precision argument
                        // of 2, so a drawAmount of 12345 becomes 123.45.
                        activity.drawAmountView.setText(DoubleFormat.format(activity.incomeAndBalance.drawAmount * 1.0 / 100, 2));
                        activity.todayIncomeView.setText(DoubleFormat.format(activity.incomeAndBalance.todayIncome * 1.0 / 100, 2));
                    }
                }

            } catch (Exception e) {
                // Any exception while updating the views is only logged, so the screen keeps its
                // previous text.
                Logger.debug("MyIncomeActivity", e.toString());
            }
        }
    }

}

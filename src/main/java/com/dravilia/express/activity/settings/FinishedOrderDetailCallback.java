/*
 * Handles the finished-order detail request for FinishedOrderDetailsActivity. On failure it hides
 * the loading indicator and shows the server's rtMsg as a warning. On success it stores the
 * OrderDetail on the activity and asks it to render the detail.
 */
package com.dravilia.express.activity.settings;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.model.OrderDetail;
import com.dravilia.express.order.ApiUiCallback;

public class FinishedOrderDetailCallback extends ApiUiCallback {
    final FinishedOrderDetailsActivity activity;

    public FinishedOrderDetailCallback(FinishedOrderDetailsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void notifyFailure(ApiResponse response, Object ctx) {
        super.notifyFailure(response, ctx);
        activity.hideLoading();
        activity.showWarning(response.getRtMsg());
    }

    @Override
    public void onSuccess(ApiResponse response, Object ctx, Object res) {
        super.onSuccess(response, ctx, res);
        // A finishing activity is left untouched on success, including its loading indicator.
        if (!activity.isFinishing()) {
            activity.hideLoading();
            if (res != null) {
                // The cast expects the payload to be an OrderDetail; any other non-null type
                // throws ClassCastException here.
                activity.orderDetail = (OrderDetail) res;
                if (activity.orderDetail != null) {
                    activity.fillOrderDetail();
                }
            }
        }
    }
}

/*
 * Merges one page of finished orders into FinishedOrderActivity's list and then picks the empty
 * view or the list view. Page 1 replaces the list and later pages append to it, driven by the
 * activity's currentPage. Both outcomes stop the pull-to-refresh animation unless the activity is
 * finishing.
 */
package com.dravilia.express.activity.settings;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.model.FinishedOrderList;
import com.dravilia.express.order.ApiUiCallback;

public class FinishedOrderListCallback extends ApiUiCallback {
    final FinishedOrderActivity activity;

    public FinishedOrderListCallback(FinishedOrderActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void notifyFailure(ApiResponse response, Object reqCtx) {
        super.notifyFailure(response, reqCtx);
        if (!activity.isFinishing()) {
            activity.stopListRefresh();
        }
    }

    @Override
    public void onSuccess(ApiResponse response, Object ctx, Object res) {
        super.onSuccess(response, ctx, res);
        if (!activity.isFinishing()) {
            activity.stopListRefresh();
            // Payloads of any other type, including null, are ignored apart from stopping the
            // refresh.
            if (res instanceof FinishedOrderList) {
                // If orders is null, nothing is merged and the empty view is shown below.
                if (activity.orders != null) {
                    activity.orderList = (FinishedOrderList) res;
                    // A server total of zero turns off pull-to-load-more.
                    if (activity.orderList.totalItem.intValue() == 0) {
                        activity.listView.setPullLoadEnable(false);
                    }

                    if (activity.orderList.resultList != null && activity.orderList.resultList.size() > 0) {

                        // currentPage 1 means a fresh load: for example, 10 old orders plus a
                        // 5-item page 1 leaves 5 orders, while the same 5 items as page 2 leave
                        // 15.
                        if (activity.currentPage == 1) {
                            activity.orders.clear();
                        }

                        for (int i = 0, c = activity.orderList.resultList.size(); i < c; i++) {
                            activity.orders.add(activity.orderList.resultList.get(i));
                        }

                        if (activity.orderAdapter != null) {
                            activity.orderAdapter.notifyDataSetChanged();
                        }

                        // A non-empty page turns pull-to-load-more back on, even if the zero-total
                        // check above turned it off.
                        activity.listView.setPullLoadEnable(true);
                    } else if (activity.currentPage == 1) {
                        // An empty page 1 empties the list too.
                        activity.orders.clear();
                        activity.orderAdapter.notifyDataSetChanged();
                    }
                }

                // The choice uses the merged list, so a later empty page still shows the orders
                // already loaded.
                if (activity.orders == null || activity.orders.size() == 0) {
                    activity.showEmptyView();
                } else {
                    activity.showListView();
                }
            }
        }
    }
}

/*
 * Runs after a successful deliverOrder request started by RemoveTaskConfirmListener. It shows a
 * delivered toast and posts a RemoveTaskInfo carrying the order id and the list item view, reading
 * both from the parent listener.
 */
package com.dravilia.express.widget;

import android.content.Context;

import de.greenrobot.event.EventBus;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.model.RemoveTaskInfo;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.ui.ActivityGuard;

class RemoveTaskCallback extends ApiUiCallback
{
    final RemoveTaskConfirmListener parent;

    RemoveTaskCallback(RemoveTaskConfirmListener parent, Context context)
    {
        super(context);
        this.parent = parent;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse, Object reqContext, Object result)
    {
        super.onSuccess(apiResponse, reqContext, result);

        // If ActivityGuard reports the context as finishing, neither the toast nor the removal
        // event is produced.
        if(ActivityGuard.isActivityFinishing(parent.context)) return;

        ActivityGuard.showToast(parent.context, 0, "成功送达");

        RemoveTaskInfo removeTaskInfo = new RemoveTaskInfo();
        removeTaskInfo.mOrderId = parent.acceptOrder.logisticsOrder.orderId;
        removeTaskInfo.mView = parent.convertView;

        //移除任务item
        EventBus.getDefault().post(removeTaskInfo);
    }
}

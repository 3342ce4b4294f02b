/*
 * On click, asks the server to remove the accepted order's logistics order. On success it posts a
 * RemoveTaskInfo with the order id and the row's convertView on the default EventBus, so a
 * subscriber can drop that item. Failures get only the base ApiUiCallback handling and the item
 * stays. The order and view are captured at construction, so a recycled row that shows another
 * order needs a new listener.
 */
package com.dravilia.express.widget;

import android.content.Context;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.model.AcceptOrder;
import com.dravilia.express.model.RemoveTaskInfo;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.ui.ActivityGuard;

/**
 * 移除已取消的订单：服务端移除成功后，从任务列表中移除该item
 */
class RemoveTaskClickListener implements View.OnClickListener
{
    final TaskDetailView taskDetailView;
    final Context context;
    final AcceptOrder acceptOrder;
    final View convertView;

    RemoveTaskClickListener(TaskDetailView taskDetailView,Context context,AcceptOrder acceptOrder,View convertView)
    {
        this.taskDetailView = taskDetailView;
        this.context = context;
        this.acceptOrder = acceptOrder;
        this.convertView = convertView;
    }

    @Override
    public void onClick(View v)
    {
        //移除订单接口
        ExpressApi.removeOrder(context, acceptOrder.logisticsOrder.orderId, new ApiUiCallback(context)
        {
            @Override
            public void onSuccess(ApiResponse apiResponse, Object reqContext, Object result)
            {
                super.onSuccess(apiResponse, reqContext, result);

                // The listener's own context is named explicitly here, and nothing is posted if
                // its activity is finishing, for example after the user left during the request.
                if(ActivityGuard.isActivityFinishing(RemoveTaskClickListener.this.context)) return;

                RemoveTaskInfo removeTaskInfo = new RemoveTaskInfo();
                removeTaskInfo.mOrderId = acceptOrder.logisticsOrder.orderId;
                removeTaskInfo.mView = convertView;

                //移除任务item
                EventBus.getDefault().post(removeTaskInfo);
            }
        });
    }
}

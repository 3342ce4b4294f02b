/*
 * Success handler for the pickup request sent from FetchConfirmDialogListener. It reaches the
 * context and the order through parent.parent, the FetchConfirmClickListener, then shows a pickup
 * toast and posts an UpdateTaskStatusInfo with the order id and new status 1.
 */
package com.dravilia.express.widget;

import android.content.Context;

import de.greenrobot.event.EventBus;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.express.model.UpdateTaskStatusInfo;
import com.dravilia.express.order.ApiUiCallback;
import com.dravilia.express.ui.ActivityGuard;

class UpdateTaskStatusCallback extends ApiUiCallback
{
    final FetchConfirmDialogListener parent;

    UpdateTaskStatusCallback(FetchConfirmDialogListener parent, Context context)
    {
        super(context);
        this.parent = parent;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse, Object reqContext, Object result)
    {
        // The base class handling runs first; the finishing check below guards only this class's
        // own toast and event.
        super.onSuccess(apiResponse, reqContext, result);

        //是否activity销毁
        if(ActivityGuard.isActivityFinishing(parent.parent.context)) return;

        //确认取餐之后提示
        ActivityGuard.showToast(parent.parent.context, 0, "成功取餐");

        //更新任务状态为1
        UpdateTaskStatusInfo updateTaskStatusInfo = new UpdateTaskStatusInfo();
        updateTaskStatusInfo.mOrderId = parent.parent.acceptOrder.logisticsOrder.orderId;
        updateTaskStatusInfo.mNewTaskStatus = 1;
        EventBus.getDefault().post(updateTaskStatusInfo);
    }
}

/*
 * Positive button of the pickup dialog: it sends the pickup request for the parent's order, then
 * posts unlock_refresh at once. The toast and the status event come later from
 * UpdateTaskStatusCallback.
 */
package com.dravilia.express.widget;

import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

import com.dravilia.express.order.ExpressApi;

class FetchConfirmDialogListener implements DialogInterface.OnClickListener
{
    final FetchConfirmClickListener parent;

    FetchConfirmDialogListener(FetchConfirmClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        //更新取餐状态
        ExpressApi.pickupOrder(parent.context, parent.acceptOrder.logisticsOrder.orderId, new UpdateTaskStatusCallback(this, parent.context));

        EventBus.getDefault().post("unlock_refresh");//解锁刷新
    }
}

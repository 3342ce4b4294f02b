/*
 * Positive button of the delivery dialog built by TaskDetailView.showConfirmDialog: it sends the
 * deliver request for the order and then posts unlock_refresh. It keeps the context, order and
 * item view so that RemoveTaskCallback can read them once the request succeeds.
 */
package com.dravilia.express.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.dravilia.express.model.AcceptOrder;
import com.dravilia.express.order.ExpressApi;

class RemoveTaskConfirmListener implements DialogInterface.OnClickListener
{
    final Context context;
    final AcceptOrder acceptOrder;
    final View convertView;

    RemoveTaskConfirmListener(Context context,AcceptOrder acceptOrder,View convertView)
    {
        this.context = context;
        this.acceptOrder = acceptOrder;
        this.convertView = convertView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        //移除订单接口
        ExpressApi.deliverOrder(context, acceptOrder.logisticsOrder.orderId, new RemoveTaskCallback(this, context));

        EventBus.getDefault().post("unlock_refresh");//解锁刷新
    }
}

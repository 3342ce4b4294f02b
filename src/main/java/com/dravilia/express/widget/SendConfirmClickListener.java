/*
 * Forwards a click to TaskDetailView.showConfirmDialog with the context, order and row view
 * captured at construction, so the dialog acts on the row this listener was bound to.
 */
package com.dravilia.express.widget;

import android.content.Context;
import android.view.View;

import com.dravilia.express.model.AcceptOrder;

/**
 * 确认送达按钮：弹出确认对话框
 */
class SendConfirmClickListener implements View.OnClickListener
{
    final TaskDetailView taskDetailView;
    final Context context;
    final AcceptOrder acceptOrder;
    final View convertView;

    SendConfirmClickListener(TaskDetailView taskDetailView,Context context,AcceptOrder acceptOrder,View convertView)
    {
        this.taskDetailView = taskDetailView;
        this.context = context;
        this.acceptOrder = acceptOrder;
        this.convertView = convertView;
    }

    @Override
    public void onClick(View v)
    {
        taskDetailView.showConfirmDialog(context,acceptOrder,convertView);
    }
}

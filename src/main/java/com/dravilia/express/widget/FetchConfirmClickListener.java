/*
 * Handles a click on the confirm-pickup button by showing a modal dialog built around the order's
 * dispatch number. Confirming hands off to FetchConfirmDialogListener and cancelling to
 * RefreshUnlockCancelListener. lock_refresh is posted as the dialog opens, and either dialog
 * button posts the matching unlock_refresh.
 */
package com.dravilia.express.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.dravilia.express.R;
import com.dravilia.express.model.AcceptOrder;

class FetchConfirmClickListener implements View.OnClickListener
{
    final TaskDetailView taskDetailView;
    final Context context;
    final AcceptOrder acceptOrder;

    FetchConfirmClickListener(TaskDetailView taskDetailView,Context context,AcceptOrder acceptOrder)
    {
        this.taskDetailView = taskDetailView;
        this.context = context;
        this.acceptOrder = acceptOrder;
    }

    @Override
    public void onClick(View v)
    {
        //点击dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Not cancelable, so the dialog can only close through one of its two buttons, and each of
        // them posts unlock_refresh.
        builder.setCancelable(false);

        // A null or empty dispatch number is formatted into confirmed_tip as an empty string.
        String msg = taskDetailView.getResources().getString(R.string.confirmed_tip, TextUtils.isEmpty(acceptOrder.logisticsOrder.dispatchNumber) ? "" : acceptOrder.logisticsOrder.dispatchNumber);
        builder.setMessage(msg);

        builder.setPositiveButton(R.string.confirm2, new FetchConfirmDialogListener(FetchConfirmClickListener.this));

        builder.setNegativeButton(R.string.cancel, new RefreshUnlockCancelListener());

        builder.show();

        EventBus.getDefault().post("lock_refresh");
    }
}

/*
 * Starts FinishedOrderDetailsActivity for a clicked FinishedOrder row and passes its orderId under
 * the extra key "intent_putExtra_key".
 */
package com.dravilia.express.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dravilia.express.model.FinishedOrder;

/**
 * 点击已完成订单：打开订单详情。position含列表头，所以按getItemAtPosition取订单
 */
class FinishedOrderItemClickListener implements AdapterView.OnItemClickListener {
    final FinishedOrderActivity activity;

    FinishedOrderItemClickListener(FinishedOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any row whose item is not a FinishedOrder, such as a header, is ignored, so clicking it
        // starts nothing.
        if (item instanceof FinishedOrder) {
            Intent intent = new Intent(activity, FinishedOrderDetailsActivity.class);
            intent.putExtra("intent_putExtra_key", ((FinishedOrder) item).orderId);
            activity.startActivity(intent);
        }
    }
}

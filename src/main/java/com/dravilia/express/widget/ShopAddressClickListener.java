/*
 * Opens MapActivity for the shop's pickup address when the fetch-address row is clicked. The
 * address is handed over as a fastjson string in the key_intent_address_id extra.
 */
package com.dravilia.express.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dravilia.express.activity.common.MapActivity;
import com.dravilia.express.model.AcceptOrder;

class ShopAddressClickListener implements View.OnClickListener
{
    final AcceptOrder acceptOrder;
    final Context context;

    ShopAddressClickListener(AcceptOrder acceptOrder,Context context)
    {
        this.acceptOrder = acceptOrder;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        // A null shop address makes the click a no-op, so the map page never opens without an
        // address extra.
        if(acceptOrder.logisticsOrder.shopAddress != null)
        {
            //将shopAddress传入地图页面
            Intent intent = new Intent(context, MapActivity.class);
            intent.putExtra("key_intent_address_id", JSON.toJSONString(acceptOrder.logisticsOrder.shopAddress));
            context.startActivity(intent);
        }
    }
}

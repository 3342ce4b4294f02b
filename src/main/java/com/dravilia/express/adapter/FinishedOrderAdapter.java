/*
 * Renders finished orders as rows with combo name, formatted accept time, district plus keywords
 * address, and a status label. Rows are recycled through FinishedOrderViewHolder and reset before
 * refilling, so nothing from the previous order leaks into the next. Only status codes 2 and 4
 * produce a label.
 */
package com.dravilia.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.express.R;
import com.dravilia.express.model.FinishedOrder;
import com.dravilia.express.ui.TimeFormatUtils;

import java.util.List;

public class FinishedOrderAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must be non-null before the adapter is used, since getCount and getView read it without a
	 * check; the list is kept by reference.
	 */
	private List<FinishedOrder> orders = null;

	public FinishedOrderAdapter(Context context, List<FinishedOrder> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FinishedOrder order = orders.get(position);
		FinishedOrderViewHolder holder = null;
		if (convertView == null){
			holder = new FinishedOrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_finished_order, null);
			holder.monthSumView = (TextView)convertView.findViewById(R.id.ui_tv_aict_month_sum);
			holder.titleView = (TextView)convertView.findViewById(R.id.ui_tv_aict_title);
			holder.timeView = (TextView)convertView.findViewById(R.id.ui_tv_aict_time);
			holder.addressView = (TextView)convertView.findViewById(R.id.ui_tv_aict_address);
			holder.statusView = (TextView)convertView.findViewById(R.id.ui_tv_aict_status);
			convertView.setTag(holder);
		}
		else{
			holder = (FinishedOrderViewHolder)convertView.getTag();
			// Recycled rows are reset to gray, because a cancelled order (status 4) turns the
			// status text red, and lose the previous order's address and status.
			holder.statusView.setTextColor(context.getResources().getColor(R.color.uf_gray));
			holder.addressView.setText("");
			holder.statusView.setText("");
		}

		holder.titleView.setText(order.comboName);
		holder.timeView.setText(TimeFormatUtils.format(order.acceptOrderTime));
		// With no address the field stays blank, from the reset for recycled rows or from the
		// layout for new ones.
		if(order.buyerAddress!=null){
			holder.addressView.setText(order.buyerAddress.getDistrict()+order.buyerAddress.getKeyWords());
		}
		// status is boxed; checking for null avoids an unboxing exception in the switch.
		if(order.status!=null){
			// Example: status 4 shows "已取消" in red, status 2 shows "已完成" in gray, and any other
			// code such as 3 leaves the label empty and gray.
			switch(order.status){
			case 2:
				holder.statusView.setText("已完成");
				break;
			case 4:
				holder.statusView.setText("已取消");
				holder.statusView.setTextColor(context.getResources().getColor(R.color.uf_red));
				break;
			}
		}
		return convertView;
	}

}

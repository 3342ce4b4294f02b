/*
 * Lists BankListItem entries as rows with a title and a divider. One selected bank is drawn green
 * and the others black. selectItem stores the chosen item object and rebinds the rows, and getView
 * compares each row against it by id.
 */
package com.dravilia.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.express.R;
import com.dravilia.express.model.BankListItem;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty list, so a null constructor argument gives an empty adapter; a non-null
	 * list is kept by reference, not copied.
	 */
	private List<BankListItem> items = new ArrayList<BankListItem>();
	private BankListItem selectedItem = null;
	public BankListAdapter(Context context, List<BankListItem> items){
		this.context = context;
		if(items != null){
			this.items = items;
		}
	}
	public void selectItem(int position){
		// Positions at or past the end are ignored and leave the selection unchanged.
		if(items!=null && position<items.size()){
			this.selectedItem = items.get(position);
			this.notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankViewHolder holder = null;
		BankListItem item = items.get(position);
		if (convertView == null){
			holder = new BankViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_bank_select, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_title1);
			holder.topLine = convertView.findViewById(R.id.ui_line_1);
			holder.bottomLine = convertView.findViewById(R.id.ui_line_2);
			convertView.setTag(holder);
		}
		else{
			holder = (BankViewHolder)convertView.getTag();
		}
		holder.titleView.setText(item.name);
		// Matching by id rather than position keeps the highlight on the same bank whichever row
		// it lands in.
		if(this.selectedItem!=null && this.selectedItem.id==item.id){
			holder.titleView.setTextColor(context.getResources().getColor(R.color.uf_green));

		}
		else{
			holder.titleView.setTextColor(context.getResources().getColor(R.color.uf_black));
		}
		// The last row shows its top line and every other row its bottom line; with three items,
		// rows 0 and 1 show the bottom line and row 2 the top line.
		if(position == items.size()-1){
			holder.topLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.GONE);
		}
		else{
			holder.bottomLine.setVisibility(View.VISIBLE);
			holder.topLine.setVisibility(View.GONE);
		}
		return convertView;
	}
	
}

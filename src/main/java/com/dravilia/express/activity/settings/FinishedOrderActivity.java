/*
 * Shows finished orders in a paged pull-to-refresh list, with an empty layout to switch to when
 * there is nothing. onCreate binds FinishedOrderAdapter to the orders list and requests page 1.
 * FinishedOrderPagingListener resets to page 1 on pull-down, or asks for the next page on
 * load-more using the orderList paging data. Every request goes through loadOrders with
 * FinishedOrderListCallback.
 */
package com.dravilia.express.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.common.ui.activity.BaseActivity;
import com.dravilia.express.R;
import com.dravilia.express.adapter.FinishedOrderAdapter;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.model.FinishedOrder;
import com.dravilia.express.model.FinishedOrderList;
import com.dravilia.express.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

public class FinishedOrderActivity extends BaseActivity implements View.OnClickListener {
	ZListView listView = null;
	LinearLayout emptyLayout;//没有内容的布局
	FinishedOrderAdapter orderAdapter; 
	/**
	 * Page number last requested; FinishedOrderPagingListener writes it before each load.
	 */
	int currentPage = 1;
	/**
	 * The same list object the adapter was built with in onCreate.
	 */
	List<FinishedOrder> orders = new ArrayList<FinishedOrder>();
	/**
	 * Paging data of the latest response; load-more does nothing while it or any of its paging
	 * fields is null.
	 */
	FinishedOrderList orderList = null;
	void loadOrders(Integer pageNo) {
		// Each page request asks for 20 orders.
		ExpressApi.getFinishedOrderList(this, pageNo, 20, new FinishedOrderListCallback(this, this));
	}
	private boolean firstLoad = true;
	private void initViews(){
		this.findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
		((TextView)this.findViewById(R.id.actionbar_tv_title)).setText("历史任务");
		listView = (ZListView)this.findViewById(R.id.ui_lv);
		listView.setDivider(null);
		listView.setXListViewListener(new FinishedOrderPagingListener(this));
        listView.setPullLoadEnable(true);
        listView.setOnItemClickListener(new FinishedOrderItemClickListener(this));
        emptyLayout=(LinearLayout) findViewById(R.id.ll_asa_linearL);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finished_order);
		initViews();
		orderAdapter = new FinishedOrderAdapter(this, orders);
		listView.setAdapter(orderAdapter);
		loadOrders(currentPage);
	}
	/**
	 * Ends both the load-more and the pull-refresh indicators, whichever one is running.
	 */
	final void stopListRefresh(){
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	// 没有内容时显示
	public void showEmptyView() {
		// The list and the empty layout are toggled together so only one of them is visible.
		listView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	// 显示列表
	public void showListView() {
		listView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

}

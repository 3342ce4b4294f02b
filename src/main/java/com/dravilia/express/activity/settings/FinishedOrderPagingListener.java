/*
 * Drives paging for FinishedOrderActivity by writing its currentPage and calling loadOrders.
 */
package com.dravilia.express.activity.settings;

import com.dravilia.express.widget.PullRefreshListener;

/**
 * XListView 分页加载,下拉刷新监听器
 */
class FinishedOrderPagingListener implements PullRefreshListener{
	final FinishedOrderActivity activity;
	FinishedOrderPagingListener(FinishedOrderActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.currentPage = 1;
		//下拉刷新
		activity.loadOrders(activity.currentPage);
	}

	@Override
	public void onLoadMore() {
		if(activity.orderList != null && activity.orderList.currentPage != null && activity.orderList.pageSize != null && activity.orderList.totalItem != null){
			// Loaded pages are compared with the total: page 2 of size 20 with 35 items gives 40 ≥
			// 35, so it reports no more; page 1 gives 20 < 35, so page 2 is requested.
			if(activity.orderList.currentPage * activity.orderList.pageSize >= activity.orderList.totalItem){
				activity.stopListRefresh();
				activity.showError("没有更多");
			}else{
				activity.currentPage = activity.orderList.currentPage + 1;
				activity.loadOrders(activity.currentPage);
			}
		}
	}
}

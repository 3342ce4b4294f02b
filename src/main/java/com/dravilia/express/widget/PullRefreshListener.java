package com.dravilia.express.widget;

/**
 * ZListView 下拉刷新与上拉加载更多的回调
 */
public interface PullRefreshListener
{
    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 加载更多
     */
    void onLoadMore();
}

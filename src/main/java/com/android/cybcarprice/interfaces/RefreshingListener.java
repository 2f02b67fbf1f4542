/*
 * Callback pair for pull-down refresh and pull-up load-more events on a list.
 */
package com.android.cybcarprice.interfaces;

public interface RefreshingListener {
    /**
     * 下拉刷新的回调
     */
    public void onHeaderRefreshing();

    /**
     * 上拉加载更多的回调
     */
    public void onFooterRefreshing();
}

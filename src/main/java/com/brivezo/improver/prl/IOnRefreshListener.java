package com.brivezo.improver.prl;

/**
 * 下拉刷新与加载更多监听器
 */
public interface IOnRefreshListener {

    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 加载下一页
     */
    void loadMore();
}

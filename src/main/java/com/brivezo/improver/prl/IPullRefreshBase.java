package com.brivezo.improver.prl;

/**
 * 下拉刷新代理回调给下拉刷新控件的状态通知
 */
public interface IPullRefreshBase {

    /**
     * 下拉刷新状态
     */
    void onPullToRefresh(PullMode mode);

    /**
     * 释放刷新状态
     */
    void onReleaseToRefresh(PullMode mode);

    /**
     * 开始刷新（{@link PullMode#Header}）或加载更多（{@link PullMode#Footer}）
     */
    void onRefreshing(PullMode mode);

    /**
     * 刷新完成
     */
    void onDone(PullMode mode);
}

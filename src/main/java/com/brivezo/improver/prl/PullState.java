package com.brivezo.improver.prl;

/**
 * 下拉刷新的状态
 */
public enum PullState {

    /**
     * 下拉刷新
     */
    PULL_TO_REFRESH,

    /**
     * 释放刷新
     */
    RELEASE_TO_REFRESH,

    /**
     * 正在刷新
     */
    REFRESHING,

    /**
     * 正在加载更多
     */
    LOADING_MORE,

    /**
     * 完成
     */
    DONE
}

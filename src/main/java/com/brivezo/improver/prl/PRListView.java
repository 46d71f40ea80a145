/*
 * A list with a pull-down header. Touch and scroll events go to a PullRefreshProxy, which calls
 * onRefreshing on this list when it starts refreshing. The list forwards that to the
 * IOnRefreshListener as either a refresh or a next-page load. Callers end each load with
 * onRefreshComplete, for example through ListViewHelper. The tip methods only forward to the
 * proxy.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;

/**
 * 下拉刷新的ListView，下拉刷新的逻辑由{@link PullRefreshProxy}完成
 *
 * 需要加载下一页时使用{@link PRMListView}
 */
public class PRListView extends ListViewImprove implements IPullRefreshBase {

    /**
     * 下拉刷新代理，由{@link #createPullRefreshProxy(Context, AttributeSet, int)}创建
     */
    protected PullRefreshProxy mPullProxy;

    /**
     * 刷新监听器，未设置时不响应下拉
     */
    protected IOnRefreshListener mOnRefreshListener;

    public PRListView(Context context) {
        this(context, null);
    }

    public PRListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PRListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // createPullRefreshProxy runs inside the constructor, before any subclass fields are set,
        // so overrides may use only their arguments.
        mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
        // 下拉头作为第一个头部
        mPullProxy.proxy();
    }

    /**
     * 创建下拉刷新代理（只支持下拉刷新）
     */
    protected PullRefreshProxy createPullRefreshProxy(Context context, AttributeSet attrs, int defStyle) {
        // This list serves both as the view being pulled and as the receiver of the proxy's state
        // callbacks. PullFromStart allows header pulls only.
        return new PullRefreshProxy(context, attrs, defStyle, this, this, PullRefreshProxyBase.Mode.PullFromStart);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 提示头部和底部要在设置adapter之前加入
        mPullProxy.notifySetAdapter();
        super.setAdapter(adapter);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // 记录头部，计算提示头部的高度时减去它们的高度
        mPullProxy.addHeaderView(v, data, isSelectable);
        super.addHeaderView(v, data, isSelectable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The proxy watches touches only while a listener is set and pulling is enabled. Either
        // way the event still reaches the list and the list's result is returned, so normal
        // scrolling keeps working.
        if (mOnRefreshListener != null && mPullProxy.isPullEnable()) {
            mPullProxy.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void notifyScrollStateChanged(int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Only the idle scroll state is passed to the proxy, as its cue for loading more.
            mPullProxy.notifyScrollIdleForLoadMore();
        }
    }

    /**
     * 设置刷新监听器
     */
    public void setIOnRefreshListener(IOnRefreshListener listener) {
        // Until a listener is set, touches are not given to the proxy, so the list cannot be
        // pulled.
        mOnRefreshListener = listener;
    }

    /**
     * 设置加载中的提示文字
     */
    public void setLoadingTip(String tip) {
        mPullProxy.setLoadingTip(tip);
    }

    /**
     * 设置无数据时的提示文字
     */
    public void setNoDataTip(String tip) {
        mPullProxy.setNoDataTip(tip);
    }

    /**
     * 显示加载中的提示
     */
    public void showLoadingProgress() {
        mPullProxy.showLoadingProgress();
    }

    /**
     * 显示无数据的提示
     */
    public void showNoDataTip() {
        mPullProxy.showNoDataTip();
    }

    /**
     * 显示网络不可用的提示
     */
    public void showNetworkDisalbedTip() {
        mPullProxy.showNetworkDisableTip();
    }

    /**
     * 隐藏无数据/网络不可用的提示
     */
    public void hideNoDataTip() {
        mPullProxy.hideNoDataTip();
    }

    /**
     * 刷新（或加载下一页）完成
     */
    public void onRefreshComplete() {
        mPullProxy.onRefreshComplete();
    }

    @Override
    public void onPullToRefresh(PullMode mode) {
    }

    @Override
    public void onReleaseToRefresh(PullMode mode) {
    }

    @Override
    public void onRefreshing(PullMode mode) {
        if (mOnRefreshListener != null) {
            // Header means a pull-down refresh; every other mode is reported as loadMore.
            if (mode == PullMode.Header) {
                mOnRefreshListener.onRefresh();
            } else {
                mOnRefreshListener.loadMore();
            }
        }
    }

    @Override
    public void onDone(PullMode mode) {
    }
}

/*
 * A list whose pull-down stretches a view inside a header instead of moving the rows. Touch,
 * scroll and header events go to a HeaderImagePullRefreshProxy. When the proxy starts refreshing
 * it calls onRefreshing here, which passes the event on to the IOnRefreshListener. Pulling
 * responds only after both setHeaderView and setIOnRefreshListener have been called. Callers end
 * each load with onRefreshComplete.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.improver.prl.internal.HeaderImagePullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;

/**
 * 头部图片下拉刷新的ListView：下拉时拉长头部的图片，列表本身不被拉长。
 * 下拉刷新的逻辑由{@link HeaderImagePullRefreshProxy}完成
 *
 * 需要加载下一页时使用{@link PRMHeaderImageListView}
 */
public class PRHeaderImageListView extends ListViewImprove implements IPullRefreshBase {

    /**
     * 下拉刷新代理，由{@link #createPullRefreshProxy(Context, AttributeSet, int)}创建
     */
    protected HeaderImagePullRefreshProxy mPullProxy;

    /**
     * 刷新监听器，未设置时不响应下拉
     */
    protected IOnRefreshListener mOnRefreshListener;

    /**
     * 头部View，{@link #setHeaderView(View, View, ViewGroup.LayoutParams)}之后才响应下拉
     */
    private View mHeaderView;

    public PRHeaderImageListView(Context context) {
        this(context, null);
    }

    public PRHeaderImageListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PRHeaderImageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The proxy is built in the constructor. An override of createPullRefreshProxy therefore
        // runs before the subclass's own fields are initialized and must not rely on them.
        mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
    }

    /**
     * 创建下拉刷新代理（只支持下拉刷新）
     */
    protected HeaderImagePullRefreshProxy createPullRefreshProxy(Context context, AttributeSet attrs, int defStyle) {
        // This list is passed both as the list view and as the IPullRefreshBase that receives the
        // proxy's callbacks. PullFromStart limits the proxy to header pulls.
        return new HeaderImagePullRefreshProxy(context, attrs, defStyle, this, this, PullRefreshProxyBase.Mode.PullFromStart);
    }

    /**
     * 设置下拉时被拉长的头部
     *
     * @param headerView 已加入列表的头部View
     * @param backgroundView 头部中被拉长的View
     * @param lp backgroundView的LayoutParams，不能为null
     */
    public void setHeaderView(View headerView, View backgroundView, ViewGroup.LayoutParams lp) {
        mPullProxy.setHeaderView(headerView, backgroundView, lp);
        mHeaderView = headerView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The proxy is notified before the adapter is set, so anything it adds to the list is in
        // place first.
        mPullProxy.notifySetAdapter();
        super.setAdapter(adapter);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // Each header is recorded in the proxy before the list adds it, so the proxy knows every
        // header the list holds.
        mPullProxy.addHeaderView(v, data, isSelectable);
        super.addHeaderView(v, data, isSelectable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An event the proxy consumes never reaches the list, so a pull does not also scroll or
        // click rows. Without a header or a listener, every event goes straight to the list.
        if (mHeaderView != null && mOnRefreshListener != null && mPullProxy.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs after the list's own scroll step, so the proxy can advance its animation on each
        // draw.
        mPullProxy.computeScroll();
    }

    @Override
    protected void notifyScrollStateChanged(int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Only the idle scroll state is passed on, as the cue the proxy uses for loading more.
            mPullProxy.notifyScrollIdleForLoadMore();
        }
    }

    /**
     * 设置刷新监听器
     */
    public void setIOnRefreshListener(IOnRefreshListener listener) {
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
            // Header means a pull-down refresh; any other mode is reported as loadMore. Without a
            // listener nothing happens.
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

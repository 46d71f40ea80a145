/*
 * A pull-to-refresh list view with automatic load-more, built on PRListView with a plain
 * PullRefreshProxy. It passes scroll-idle events, tip changes and the has-more flag to mPullProxy
 * in AutoLoadMore mode. It also keeps its own page counter, which callers reset before a full
 * refresh and advance after each loaded page.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;

/**
 * PullToRefreshListView
 *
 * 使用时注意本类继承的是{@link PRListView}
 */
public class PRMListView extends PRListView  {

    /**
     * 初始化页码索引
     */
    private static final int INITIALIZE_PAGE_NO = 1;

    /**
     * 初始的页码数
     */
    private int initialPageNo = INITIALIZE_PAGE_NO;// initialize page no
    /**
     * 当前页码数
     */
    private int pageNo = initialPageNo;// current page no

    public PRMListView(Context context) {
        super(context);
    }

    public PRMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRMListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The load-more check runs only once scrolling stops and a refresh listener is set, so a list
     * without a listener never triggers it.
     */
    @Override
    protected void notifyScrollStateChanged(int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mOnRefreshListener != null) {
                mPullProxy.notifyScrollIdleForLoadMore();
            }
        }
    }

    @Override
    protected PullRefreshProxy createPullRefreshProxy(Context context, AttributeSet attrs,int defStyle) {
        // Builds the proxy in AutoLoadMore mode, matching the idle-scroll hook above that calls
        // notifyScrollIdleForLoadMore.
        return new PullRefreshProxy(context, attrs, defStyle,this, this, PullRefreshProxyBase.Mode.AutoLoadMore);
    }

    @Override
    public void showNoDataTip() {
        mPullProxy.showNoDataTip();

        /*避免停留列表底部时，上拉无数据仍显示无更多项加载*/
        mPullProxy.hideFooterLoadingMore();
    }

    @Override
    public void showNetworkDisalbedTip() {
        mPullProxy.showNetworkDisableTip();

        /*避免停留列表底部时，网络异常显示无更多项加载仍显示*/
        mPullProxy.hideFooterLoadingMore();
    }

    @Override
    public void showLoadingProgress() {
        mPullProxy.showLoadingProgress();

        /*避免停留列表底部时，刷新仍显示无更多项加载*/
        mPullProxy.hideFooterLoadingMore();
    }

    /**
     * 是否有后续的更多数据标记
     *
     * @return 有更多数据返回true，否则返回false
     */
    public boolean isHasMore() {
        return mPullProxy.isHasMore();
    }

    /**
     * 设置是否有后续的更多数据标记
     *
     * @param hasMore if true：刷新完成为有更多项标签，false则刷新完成为无更多项标签
     */
    public void setHasMore(boolean hasMore) {
        mPullProxy.setHasMore(hasMore);
    }

    /**
     * 设置初始的分页号
     *
     * @param pageNo 初始页码索引号
     */
    public void setInitialPageNo(int pageNo) {
        this.initialPageNo = pageNo;
    }

    /**
     * 重置分页号
     */
    public void resetPageNo() {
        // Typical order: call resetPageNo before a pull refresh, then addPageNo after each page
        // arrives, for example 1, then 2, then 3.
        pageNo = initialPageNo;
    }

    /**
     * 增加分页号
     */
    public void addPageNo() {
        pageNo++;
    }

    /**
     * 获取初始分页号
     * @return  分页号
     */
    public int getInitialPageNo() {
        return initialPageNo;
    }

    /**
     * 获取当前分页号
     * @return 分页号
     */
    public int getPageNo() {
        return pageNo;
    }

}

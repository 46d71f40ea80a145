/*
 * A list view with pull-to-refresh, a header image and automatic load-more, plus a page counter
 * for paged requests. It returns a HeaderImagePullRefreshProxy in AutoLoadMore mode from
 * createPullRefreshProxy. It passes scroll-idle events, tip changes and the has-more flag to
 * mPullProxy. The page counter lives only in this class: callers set the first page, reset it
 * before a full refresh and add one after each page loads.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.brivezo.improver.prl.internal.HeaderImagePullRefreshProxy;
import com.brivezo.improver.prl.internal.PullRefreshProxyBase;

/**
 * Pull to refresh ListView with load more and header PULL_HEADER_IMAGE
 * 使用时注意本类继承的是{@link PRHeaderImageListView}
 */
public class PRMHeaderImageListView extends PRHeaderImageListView {

    private static final int INITIALIZE_PAGE_NO = 1;

    /**
     * Changing the first page later through setInitialPageNo does not move pageNo, because only
     * resetPageNo copies it. For example, setInitialPageNo(0) leaves getPageNo() at 1 until the
     * next reset.
     */
    private int initialPageNo = INITIALIZE_PAGE_NO;// initialize page no

    private int pageNo = initialPageNo;// current page no

    public PRMHeaderImageListView(Context context) {
        super(context);
    }

    public PRMHeaderImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRMHeaderImageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only a settled scroll (SCROLL_STATE_IDLE) with a refresh listener set asks the proxy for a
     * load-more check. Touch-scroll and fling states are ignored, so no check runs mid-scroll.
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
    protected HeaderImagePullRefreshProxy createPullRefreshProxy(Context context, AttributeSet attrs,int defStyle) {
        // The view is passed twice because the proxy constructor takes two view arguments.
        // AutoLoadMore mode matches the idle-scroll hook above, which calls
        // notifyScrollIdleForLoadMore.
        return new HeaderImagePullRefreshProxy(context, attrs, defStyle,this, this, PullRefreshProxyBase.Mode.AutoLoadMore);
    }

    @Override
    public void showNoDataTip() {
        mPullProxy.showNoDataTip();
        //避免停留列表底部时，上拉无数据仍显示无更多项加载
        mPullProxy.hideFooterLoadingMore();
    }

    @Override
    public void showNetworkDisalbedTip() {
        mPullProxy.showNetworkDisableTip();
        //避免停留列表底部时，网络异常显示无更多项加载仍显示
        mPullProxy.hideFooterLoadingMore();
    }

    @Override
    public void showLoadingProgress() {
        mPullProxy.showLoadingProgress();
        //避免停留列表底部时，刷新仍显示无更多项加载
        mPullProxy.hideFooterLoadingMore();
    }

    /**
     * 设置下拉头的刷新状态提示内容（当前不做任何处理）
     *
     * @param pullStatusLabels
     *
     *  index  0:   下拉刷新标签下标
     *  index  1:   释放刷新标签下标
     *  index  2:   正在刷新标签下标
     *  index  3:   刷新完成标签下标
     */

    public void setHeaderPullStatusHint(int[] pullStatusLabels) {
    }

    /**
     * get hasMore
     *
     * @return
     */
    public boolean isHasMore() {
        return mPullProxy.isHasMore();
    }

    /**
     * set hasMore
     *
     * @param hasMore -true:刷新完成有更多项标签 false:刷新完成无更多项标签
     */
    public void setHasMore(boolean hasMore) {
        mPullProxy.setHasMore(hasMore);
    }

    /**
     * 设置初始的分页号
     *
     * @param pageNo
     */
    public void setInitialPageNo(int pageNo) {
        initialPageNo = pageNo;
    }

    /**
     * reset pageNo to initial page no
     */
    public void resetPageNo() {
        pageNo = initialPageNo;
    }

    /**
     * add pageNo
     */
    public void addPageNo() {
        // There is no upper bound; starting at 1, two calls give page 3.
        pageNo++;
    }

    /**
     * get initial pageNo
     * @return
     */
    public int getInitialPageNo() {
        return initialPageNo;
    }

    /**
     * get pageNo
     * @return
     */
    public int getPageNo() {
        return pageNo;
    }
}

/*
 * Supplies the ListView side of pull-to-refresh by overriding hooks of PullRefreshProxyBase. It
 * attaches the pull header, the tip header and one footer as list header and footer views. It also
 * answers whether the list is scrolled to its top or bottom and whether its adapter is empty, and
 * notifyPullState sets the pull state directly.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;

/**
 * <p>PullRefreshListView的代理类，具体下拉刷新和上滑到底加载实现逻辑在这里实现
 * </p>
 */
public class PullRefreshProxy extends PullRefreshProxyBase<ListView> {

    public PullRefreshProxy(Context context, AttributeSet attrs, int defStyle, ListView view, IPullRefreshBase refreshBase, Mode mode) {
        super(context, attrs, defStyle, view, refreshBase, mode);
    }

    @Override
    public void proxy() {
        // Added as not selectable, so the pull header takes no list selection or item clicks.
        mPrlView.addHeaderView(getPullHeader(), null, false);
    }

    @Override
    protected boolean isChild0Topside(View child) {
        boolean topside = child != null && child.getTop() == 0;
        /** 当ListView的stackFromBottom为true的时候
         * <p>当此项设置为true的时候，ListView列表显示的会非常有趣（ 第一次全部显示在底部，第二次一条在底部，其余的在上面，
         * 之后填满所有到列表区域，全都显示在底部显示）
         *
         * <p>那么在这种情况下，顶部一定显示一条，非头部。故我们根据背后的数据是否为空，来判断列表是否需要显示下拉刷新的头部<br>
         * 当填充了数据之后，则判断是否第一个子视图的top值是否为0，则判断是否显示头部
         * </p>
         */
        if (mPrlView.isStackFromBottom()) {
            return mPrlView.getAdapter().isEmpty() || topside;
        } else {
            return topside;
        }
    }

    @Override
    public boolean isFirstPositionVisible() {
        int firstVisiblePos = mPrlView.getFirstVisiblePosition();
        View child = mPrlView.getChildAt(0);
        // The list counts as at the top only when position 0 is first and the first child's top is
        // exactly 0, not partly scrolled off.
        return firstVisiblePos == 0 && isChild0Topside(child);
    }

    @Override
    public boolean isLastPositionVisible() {
        int count = mPrlView.getCount();
        int lastPosition = mPrlView.getLastVisiblePosition();
        // count > 0 keeps an empty list from matching count - 1 = -1.
        return (lastPosition == count - 1 && count > 0);
    }

    @Override
    protected boolean isEmpty() {
        return mPrlView.getAdapter().isEmpty();
    }

    @Override
    protected void notifyAddTipHeader() {
        mTipHeaderView.hideTip();
        // The tip header is hidden before it is attached, and unlike the pull header it is added
        // as selectable.
        mPrlView.addHeaderView(mTipHeaderView, null, true);
    }

    @Override
    protected void notifyAddFooter() {
        // Only one of the two footers is attached, chosen by the auto-load-more setting.
        if (isAutoLoadMoreFooter()) {
            mPrlView.addFooterView(mLvFooterLoadingFrame, null, false);
        } else {
            mPrlView.addFooterView(mFooterPullLayout, null, false);
        }
    }

    @Override
    protected void onPullHeaderVisibleCompletely(PullMode mode) {
        //滚动到第一个
        if (mode == PullMode.Header) {
            mPrlView.setSelection(0);
        } else {
            int lastVisilePos = mPrlView.getLastVisiblePosition();
            // For a footer pull, the list moves to one row before the last visible one.
            mPrlView.setSelection(lastVisilePos - 1);
        }
    }

    public void notifyPullState(PullState ps) {
        this.state = ps;
    }

}

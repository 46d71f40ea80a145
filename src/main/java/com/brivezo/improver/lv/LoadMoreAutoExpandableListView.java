/*
 * Asks for the next page when an expandable list comes to rest with its last position visible. Its
 * own listener is passed up through the parent's setOnScrollListener and so becomes the parent's
 * forward target. Each event gets the parent's image pause logic first, then the load-more check,
 * then any listener registered here. Once loadMore is called, no further call happens until
 * onRefreshComplete clears the loading flag. setHasMore(false) stops loading altogether.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * ListView 加载下一页
 */
public class LoadMoreAutoExpandableListView extends ExpandableListViewImprove {

	private InternalScrollListener mInternalScrollListener;

	private ILoadMoreListener mLoadMoreListener;

	/**
	 * Blocks repeated loadMore calls while a page is in flight; only onRefreshComplete clears it.
	 */
	private boolean isLoadingMore;
	/**
	 * Starts false, so nothing loads until setHasMore(true) is called.
	 */
	private boolean mHasMore;

	public LoadMoreAutoExpandableListView(Context context) {
		this(context, null);
	}

	public LoadMoreAutoExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
	}

	public LoadMoreAutoExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		mInternalScrollListener = new InternalScrollListener();
		super.setOnScrollListener(mInternalScrollListener);
	}

	/**
	 * 设置是否还有下页
	 * 
	 * @param hasMore
	 */
	public void setHasMore(boolean hasMore) {
		this.mHasMore = hasMore;
	}

	/**
	 * 返回是否还有下页
	 */
	public boolean isHasMore() {
		return mHasMore;
	}

	/**
	 * 刷新完成后重置下一页的加载状态
	 */
	public void onRefreshComplete() {
		isLoadingMore = false;
	}

	/**
	 * 设置加载下一页监听器
	 * 
	 * @param listener
	 */
	public void setILoadMoreListener(ILoadMoreListener listener) {
		this.mLoadMoreListener = listener;
	}

	/**
	 * ListView是否滚动到了最后一个item
	 * 
	 * @return
	 */
	public boolean isLastPostionVisible() {
		int listCount = getCount();
		int lastVisiblePosition = getLastVisiblePosition();
		// With 20 positions, a last visible position of 19 returns true. The count check excludes
		// an empty list, where both sides can be -1.
		return (lastVisiblePosition == listCount - 1 && listCount > 0);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Stored in this class's own listener, because the parent's forward slot already holds
		// that listener and must keep it.
		mInternalScrollListener.listener = listener;
	}

	private class InternalScrollListener implements OnScrollListener {

		private OnScrollListener listener;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the idle state triggers a load, so reaching the end during a fling waits until
			// the list stops.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (mLoadMoreListener != null) { // 包含下一页监听器才需要判断
					if (mHasMore) { // 有下一页
						if (isLoadingMore) { // 正在加载下一页

						} else { // 没有在加载下一页
							if (isLastPostionVisible()) { // item滚动到最后
								// 开始加载下一页
								isLoadingMore = true;
								mLoadMoreListener.loadMore();
							}
						}
					}
				}
			}

			if (listener != null) {
				listener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (listener != null) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

	}

}

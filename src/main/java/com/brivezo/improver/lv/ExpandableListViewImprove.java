/*
 * Shows an expandable list that pauses the shared ImageLoader while the user drags or flings,
 * resumes it once scrolling stops, and can force a fixed height. The constructor registers a
 * private listener with the framework. The overridden setOnScrollListener only stores a caller's
 * listener inside that private one. Each scroll event therefore runs the pause logic first, then
 * reaches the caller's listener, then the protected notify hooks that subclasses override. Both
 * pause flags start true and can be changed at any time with setPauseImageEnable.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.brivezo.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 增强{@link ExpandableListView}， 主要有下面几个功能
 * <ul>
 * <li>列表在滚动时暂停{@link ImageLoader}加载图片，停止滚动后恢复加载。这样可以提高滚动的流畅度。
 * <li>提供{@link #scrollToHeader()}方法可快速滚到头部
 * </ul>
 */
public class ExpandableListViewImprove extends ExpandableListView {

	private final String TAG = "widget." + getClass().getSimpleName();

	/**
	 * Set once in the constructor and never replaced; setOnScrollListener writes into it, so it
	 * must exist before any caller registers a listener.
	 */
	private InternalScrollListener mInternalScrollListener;

	private boolean pausedOnScrollEnable;
	private boolean pausedOnFlingEnable;
	/**
	 * Zero or below leaves the parent's height spec untouched; a positive value is applied as an
	 * exact height in onMeasure.
	 */
	private int listHeight;

	public ExpandableListViewImprove(Context context) {
		this(context, null);
	}

	public ExpandableListViewImprove(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
	}

	public ExpandableListViewImprove(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}

	private void init() {
		pausedOnScrollEnable = true;
		pausedOnFlingEnable = true;

		setInternalOnScrollListener();
	}

	private void setInternalOnScrollListener() {
		mInternalScrollListener = new InternalScrollListener();
		// The superclass method is called because this class's own override registers nothing with
		// the framework; it only stores the listener for forwarding.
		super.setOnScrollListener(mInternalScrollListener);
	}

	/**
	 * 设置滑动的时候是否暂停加载图片, 默认都为true
	 * @param pausedOnScrollEnable 滚动的时候是否暂停加载图片
	 * @param pausedOnFlingEnable 快速滑动的时候是否暂停加载图片
	 */
	public void setPauseImageEnable(boolean pausedOnScrollEnable, boolean pausedOnFlingEnable) {
		this.pausedOnScrollEnable = pausedOnScrollEnable;
		this.pausedOnFlingEnable = pausedOnFlingEnable;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Passing null just stops forwarding; the pause and resume logic keeps running.
		mInternalScrollListener.mOnScrollListener = listener;
	}

	public void scrollToHeader() {
		// Switching to bottom stacking and straight back makes the list lay out again, anchored at
		// the top; if it is already stacked from the bottom, the single switch back to false does
		// this.
		if (!isStackFromBottom()) {
			setStackFromBottom(true);
		}

		setStackFromBottom(false);
	}

	private class InternalScrollListener implements OnScrollListener {

		private OnScrollListener mOnScrollListener;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Resumes whenever either flag is set, since a pause can only have come from one
				// of them; with both off, the loader was never paused here.
				if (pausedOnFlingEnable || pausedOnScrollEnable) {
					ImageLoader.getInstance().resume();
					
					Log.i(TAG, "ListView scroll state: IDLE, ImageLoader resumed.");
				}
			} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (pausedOnScrollEnable) {
					ImageLoader.getInstance().pause();
				}
				
				Log.i(TAG, "ListView scroll state: SCROLL, enable pause image loader on scroll: "
						+ pausedOnScrollEnable + ", ImageLoader paused.");
			} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				if (pausedOnFlingEnable) {
					ImageLoader.getInstance().pause();
				}
				
				Log.i(TAG, "ListView scroll state: FLING, enable pause image loader on fling: "
						+ pausedOnFlingEnable + ", ImageLoader paused.");
			}

			// Forwarding happens after the pause or resume, so the caller's listener already sees
			// the loader in its new state.
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}

			notifyScrollStateChanged(scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			notifyScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

	}

	/**
	 * 通知列表的滑动状态
	 * 
	 * @param scrollState
	 *            <ul>
	 *            <li>{@link OnScrollListener#SCROLL_STATE_IDLE}</li>
	 *            <li>{@link OnScrollListener#SCROLL_STATE_TOUCH_SCROLL}</li>
	 *            <li>{@link OnScrollListener#SCROLL_STATE_FLING}</li>
	 *            </ul>
	 */
	protected void notifyScrollStateChanged(int scrollState) {

	}

	/**
	 * 通知列表的滑动
	 * 
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	protected void notifyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	/**
	 * 强制设置ListView高度
	 * @param height
	 */
	public void setListHeight(int height) {
		this.listHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 强制设置ListView高度
		int hms = listHeight > 0 ? View.MeasureSpec.makeMeasureSpec(listHeight, View.MeasureSpec.EXACTLY) : heightMeasureSpec;

		super.onMeasure(widthMeasureSpec, hms);
	}

}

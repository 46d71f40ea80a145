/*
 * Draws an extra panel at the list's right edge, beside the vertical scroll bar, that follows the
 * scroll position and shows content for the row under it. On each scroll callback, the
 * notifyScroll hook maps the scroll offset to a panel y position and finds the visible row under
 * the panel's centre. When that row changes, it asks the listener to fill the panel and
 * re-measures it, then lays the panel out. dispatchDraw paints the panel over the rows while it is
 * visible. The panel is never added as a child, and awakenScrollBars hides it when the scroll bar
 * fades.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.brivezo.log.Log;

/**
 * ListView, 允许显示滚动条信息面板. 信息面板的内容随滚动条响应位置的
 * item内容进行变化
 */
public class ScrollbarPanelListView extends ListViewImprove {

	private static final String TAG = "widget.ScrollbarPanelListView";

	/**
	 * 信息面板
	 */
	protected View mScrollBarPanel = null;
	/**
	 * 信息面板离ListView顶部的偏移
	 * @see #setScrollBarPanelMarginTop(int)
	 */
	protected int mScrollBarPanelTopOffset = 0;
	/**
	 * 信息面板绘制时的y坐标
	 */
	protected int mScrollBarPanelPosition = 0;
	/**
	 * 信息面板上一次吸附的item位置
	 */
	private int mLastPosition = -1;
	
	/**
	 * 在底部添加的FooterView高度
	 */
	private int mFootersHeight;
	
	/**
	 * Measure specs stored in onMeasure, used to re-measure the panel
	 * when its content changes.
	 */
	private int mWidthMeasureSpec;
	/**
	 * Both specs stay 0 until onMeasure runs with a panel and an adapter present.
	 */
	private int mHeightMeasureSpec;

	/**
	 * Bound to the constructing thread's looper, normally the UI thread, and used only to schedule
	 * hiding the panel.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mScrollBarPanelFadeRunnable = new Runnable() {
		@Override
		public void run() {
			// Hides the panel and invalidates, so dispatchDraw stops painting it.
			if (mScrollBarPanel != null) {
				mScrollBarPanel.setVisibility(View.GONE);
				invalidate();
			}
		}
	};

	public ScrollbarPanelListView(Context context) {
		super(context);
	}

	public ScrollbarPanelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollbarPanelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 找出当前滚动条面板应该位于的item位置
	 * @param firstVisibleItem
	 * @return
	 */
	protected int getScrollBarAttachPosition(int firstVisibleItem) {
		int topOffset = mScrollBarPanelTopOffset;
		int scrollHeight = mScrollBarPanel.getMeasuredHeight();
		
		int count = getChildCount();
		for (int i=0; i<count; i++) {
			View childView = getChildAt(i);
			if (childView != null) {
				int childTop = childView.getTop();
				int childBottom = childView.getBottom();
				// This is the panel's vertical centre in list coordinates: panel y 100, top offset
				// 10 and height 40 give 130, which a row with top 120 and bottom 180 matches.
				int checkPosition = mScrollBarPanelPosition + topOffset + scrollHeight / 2;
				// A centre on a child's top edge or in the divider below it matches that child.
				if (checkPosition >= childTop && checkPosition < childBottom + getDividerHeight()) {
					return i + firstVisibleItem;
				}
			}
		}
		
		// When no row lies under the centre, including a list with no children, the result is 0,
		// the same value as the first position.
		return 0;
	}

	@Override
	protected void notifyScrollStateChanged(int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& mPositionChangedListener != null && mScrollBarPanel != null) {
			int firstVisibleItem = getFirstVisiblePosition();
			
			// 当手指停止滑动时会调用listener's onScrollIdle处理ScrollBar position
			int position = getScrollBarAttachPosition(firstVisibleItem);
			mPositionChangedListener.onScrollIdle(this, position);
		}
	}

	@Override
	protected void notifyScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mPositionChangedListener != null) {
			// Skipped on an empty adapter or before a panel is set, which leaves the panel where
			// it was.
			if (mScrollBarPanel != null && totalItemCount > 0) {
				int measureHeight = getMeasuredHeight();
				Log.d(TAG, "scrollRange: " + computeVerticalScrollRange() 
						+ ", scrollExtent: " + computeVerticalScrollExtent() 
						+ ", scrollOffset: " + computeVerticalScrollOffset()
						+ ", measureHeight: " + measureHeight);

				// The height below the top offset is the range the panel may travel.
				mScrollBarPanelPosition = 
						updateScrollBarPanel(measureHeight - mScrollBarPanelTopOffset);
				
				// expected attach position of scroll bar panel
				int position = getScrollBarAttachPosition(firstVisibleItem);
				
				Log.i(TAG, "mScrollBarPanelPosition: " +mScrollBarPanelPosition
						+ ", position: " + position
						+ ", lastPosition: " + mLastPosition);
				
				// The listener is told only when the row under the panel changes. The panel is
				// then re-measured with the specs saved in onMeasure, since new content may change
				// its size.
				if (mLastPosition != position) {
					mLastPosition = position;
					// call listener's position changed
					mPositionChangedListener.onPositionChanged(this, mLastPosition, mScrollBarPanel);
					measureChild(mScrollBarPanel, mWidthMeasureSpec, mHeightMeasureSpec);
				}

				// Laid out at the right edge beside the scroll bar, below the top offset.
				int left = getMeasuredWidth() - getVerticalScrollbarWidth() - mScrollBarPanel.getMeasuredWidth();
				int top = mScrollBarPanelTopOffset + mScrollBarPanelPosition;
				mScrollBarPanel.layout(left, top, left + mScrollBarPanel.getMeasuredWidth(), top + mScrollBarPanel.getMeasuredHeight());

				// Reported on every scroll callback, whether or not the row changed.
				mPositionChangedListener.onScollPositionChanged(
						this, mScrollBarPanelPosition);
			}
		}
	}
	
	private int updateScrollBarPanel(int totalHeight) {
		// Maps the list's scroll offset linearly onto the panel's travel. For example, range 2000
		// and extent 500 give a maximum of 1500. Offset 750, height 800, footers 100 and a 40-high
		// panel then give 660 of travel and a position of 330.
		int maxScrollSize = computeVerticalScrollRange() - computeVerticalScrollExtent();
		
		int scrollOffset = computeVerticalScrollOffset();
		int scrollHeight = mScrollBarPanel.getMeasuredHeight();
		
		int footerHeight = mFootersHeight;
		
		// available scroll range of scroll bar panel, excluding the footer views
		int totalScrollSize = totalHeight - footerHeight;
		// offset of scrollbar depends on its panel
		int scrollOffsetSize = (totalScrollSize - scrollHeight);
		// offset of scrollbar panel
		int scrollPos = (int) ((float) scrollOffset / maxScrollSize * scrollOffsetSize);

		// Keeps the panel's bottom above the footer area. If the content fits and the maximum is
		// 0, a zero offset divides to NaN and becomes 0. A positive offset becomes
		// Integer.MAX_VALUE and is clamped here.
		int max = totalHeight - scrollHeight - footerHeight;
		if (scrollPos > max) {
			scrollPos = max;
		}
		
		return scrollPos;
	}

	/**
	 * 添加在ListView底部的FooterView的高度，用于更正计算ScrollBarPanel滚动时的高度
	 * 
	 * @param height
	 */
	public void setFooterViewsHeight(int height) {
		mFootersHeight = height;
	}

	/**
	 * 当可见item发生变化时，通知拿到在mScrollBarPanel中需要显示的内容。
	 */
	public interface IOnPositionChangedListener {
		void onPositionChanged(ScrollbarPanelListView listView, int position, View scrollBarPanel);
		void onScrollIdle(ScrollbarPanelListView listView, int position);
		void onScollPositionChanged(View view, int position);
	}

	private IOnPositionChangedListener mPositionChangedListener;

	public void setOnPositionChangedListener(IOnPositionChangedListener listener) {
		mPositionChangedListener = listener;
	}

	/**
	 * 设置信息面板离ListView顶部的偏移
	 * 
	 * @param top
	 */
	public void setScrollBarPanelMarginTop(int top) {
		mScrollBarPanelTopOffset = top;
	}

	public void setScrollBarPanel(View v) {
		mScrollBarPanel = v;
		// Starts hidden; the layout request lets onMeasure give it a size.
		mScrollBarPanel.setVisibility(View.GONE);

		requestLayout();
	}
	
	public void setScrollBarPanel(int layoutRes) {
		// Inflated with this list as parent only for layout params; false keeps it unattached,
		// since the panel is drawn by hand in dispatchDraw.
		View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		setScrollBarPanel(view);
	}
	
	public View getScrollBarPanel() {
		return mScrollBarPanel;
	}

	@Override
	protected boolean awakenScrollBars(int startDelay, boolean invalidate) {
		// A true result means the scroll bar fade was scheduled; the panel is then hidden after
		// the same startDelay, on the uptime clock that postAtTime expects.
		boolean isAnimationPlayed = super.awakenScrollBars(startDelay, invalidate);
		if (isAnimationPlayed && mScrollBarPanel != null) {
			// Removing the pending hide first means repeated awakenings postpone it instead of
			// queuing several.
			mHandler.removeCallbacks(mScrollBarPanelFadeRunnable);
			mHandler.postAtTime(mScrollBarPanelFadeRunnable, AnimationUtils.currentAnimationTimeMillis() + startDelay);
		}
		return isAnimationPlayed;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mScrollBarPanel != null) {
			// Measured only once an adapter is set; the specs are saved for re-measuring in
			// notifyScroll.
			if (getAdapter() != null) {
				mWidthMeasureSpec = widthMeasureSpec;
				mHeightMeasureSpec = heightMeasureSpec;
				measureChild(mScrollBarPanel, widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if (mScrollBarPanel != null && mScrollBarPanel.getVisibility() == VISIBLE) {
			// Painted after the rows, so it sits on top of them.
			drawChild(canvas, mScrollBarPanel, getDrawingTime());
		}
		
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Drops a pending hide so it cannot run after the view leaves the window.
		mHandler.removeCallbacks(mScrollBarPanelFadeRunnable);
	}

	@Override
	public void scrollToHeader() {
		if (!isStackFromBottom()) {
			setStackFromBottom(true);
		}

		setStackFromBottom(false);
	}

}

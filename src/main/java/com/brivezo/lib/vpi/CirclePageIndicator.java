/*
 * Draws one dot per adapter page of a ViewPager in a centred row inside the padding, with the
 * current page's dot in the fill paint and the rest in the page paint. setViewPager registers this
 * view as the pager's page listener and reads the pager's current item. After that, onPageSelected
 * updates the shared current-page index and asks for a remeasure and a redraw. Until a pager with
 * an adapter is set, the count is 0, so the view measures 1px wide and draws nothing.
 */
package com.brivezo.lib.vpi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的圆点指示器：每页一个圆点，当前页的圆点为填充色，其余为页面色，居中排成一行。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private static final int DEFAULT_FILL_COLOR = Color.WHITE;
	private static final int DEFAULT_PAGE_COLOR = 0x88FFFFFF;

	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 圆点半径(px) */
	private float mRadius;

	private ViewPager mViewPager;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The radius is 3dp converted to pixels, so it is 9px at density 3.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(DEFAULT_FILL_COLOR);
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(DEFAULT_PAGE_COLOR);
	}

	/**
	 * 绑定ViewPager（需已设置adapter）
	 */
	public void setViewPager(ViewPager viewPager) {
		// Detaches from the previous pager so that it no longer changes this view's current page.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	/** 当前页圆点的颜色 */
	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		invalidate();
	}

	/** 其它页圆点的颜色 */
	public void setPageColor(int pageColor) {
		mPaintPage.setColor(pageColor);
		invalidate();
	}

	private int getPageCount() {
		// No pager or no adapter gives 0 pages, which makes onDraw return early.
		return (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Content: one circle per page with a radius of space between them.
		int count = getPageCount();
		// Each dot is 2r wide and each gap is 2r. With 3 pages at r=9 the width is 54 + 36 + 1 =
		// 91px, and the extra pixel absorbs the truncation of the cast.
		int contentWidth = (int) (count * 2 * mRadius + Math.max(count - 1, 0) * mRadius * 2 + 1);
		int contentHeight = (int) (2 * mRadius + 1);
		setMeasuredDimension(
				resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Centres are 4r apart (a 2r dot plus a 2r gap), which matches the width measured in
		// onMeasure.
		float step = mRadius * 4;
		float totalWidth = (count - 1) * step;
		int left = getPaddingLeft();
		int top = getPaddingTop();
		// The first centre is the midpoint of the content area minus half the span from the first
		// to the last centre. For 3 dots, r=9 and a 200px-wide area starting at 0, the centres are
		// 64, 100 and 136.
		float cx = left + (getWidth() - left - getPaddingRight()) / 2f - totalWidth / 2f;
		float cy = top + (getHeight() - top - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// An index outside 0..count-1 leaves every dot in the page colour.
			canvas.drawCircle(cx + i * step, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		// The page count may have changed with the adapter's data.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/*
 * Draws a row of star drawables that show full, half or empty depending on a score scaled up to
 * mScoreMax, and lets the user set the score by touch. initializeDrawable builds one rectangle per
 * star from the measured size, the drawable's aspect ratio, the spacing and the gravity. onDraw
 * picks each star's drawable by comparing the score with that star's upper end. Touches map x to a
 * score rounded down to a half-star step and pass it to setScore, which rebuilds the rectangles,
 * notifies the listener and redraws.
 */
package com.brivezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brivezo.lib.special.movie.R;

/**
 *
 * 星级控件  图标可替换
 */
public class GradeScoreView extends View {
	/** 默认星级 */
	private static final float DEFAULT_SCORE = 0.0f;
	/** 默认总评分 */
	private static final float DEFAULT_MAX_SCORE = 10f;
	/** 默认星的数量 */
	private static final int DEFAULT_COUNT = 5;
	/** 居中 */
	private static final int GRAVITY_CENTER = 2;
	/** 居左 */
	private static final int GRAVITY_LEFT = 1;
	/** 居右 */
	private static final int GRAVITY_RIGHT = 3;


	private int mScoreCount;
	private Drawable mFullDrawable;
	private Drawable mHalfDrawable;
	private Drawable mNoneDrawable;
	private int mPaddingDrawable;
	/**
	 * Uses the same units as mScoreMax, not a count of stars.
	 */
	private double mScore;
	private double mScoreMax;
	private int mGravity;

	/**
	 * Holds one rectangle per star; a null entry means that star is not drawn.
	 */
	private Rect[] bounds = null;

	private IOnGradeChangedListener mOnGradeChangedListener;

	private boolean mIsDragging;
	private float mTouchDownX;
	/**
	 * Added to the touch score only when x lies inside the padded area; it stays 0 unless code in
	 * the same package sets it.
	 */
	float mTouchProgressOffset;
	private int mScaledTouchSlop;


	public GradeScoreView(Context context) {
		super(context);
	}

	public GradeScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);
		mFullDrawable = a.getDrawable(R.styleable.ScoreView_fullDrawable);
		mHalfDrawable = a.getDrawable(R.styleable.ScoreView_halfDrawable);
		mNoneDrawable = a.getDrawable(R.styleable.ScoreView_noneDrawable);
		mGravity = a.getInteger(R.styleable.ScoreView_scoreGravity, GRAVITY_CENTER);
		mPaddingDrawable = a.getDimensionPixelOffset(R.styleable.ScoreView_paddingDrawable, 0);
		mScore = a.getFloat(R.styleable.ScoreView_score, DEFAULT_SCORE);
		mScoreMax = a.getFloat(R.styleable.ScoreView_scoreMax, DEFAULT_MAX_SCORE);
		mScoreCount = a.getInteger(R.styleable.ScoreView_scoreCount, DEFAULT_COUNT);
		a.recycle();
		
		
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mScaledTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mFullDrawable != null) {
			// On the pass where bounds is still null, only the rectangles are computed, and
			// nothing is drawn until the next invalidation.
			if (bounds == null) {
				initializeDrawable();
			} else {
				for (int i = 0; i < mScoreCount; i++) {
					Drawable staredDrawable;
					// Step: max 10 over 5 stars gives 2. With score 7, star 4 (ending at 8) is
					// within step/2 = 1 of the score, so it is half; star 5 (ending at 10) is none.
					final double step = mScoreMax / mScoreCount;
					if ((i + 1) * step <= mScore) {
						staredDrawable = mFullDrawable;
					} else {
						if((i + 1) * step - mScore <= step /2){
							staredDrawable = mHalfDrawable == null ? mNoneDrawable : mHalfDrawable;
						}else{
							staredDrawable = mNoneDrawable;
						}
					}

					if (staredDrawable != null && bounds != null&& bounds[i] != null) {
						staredDrawable.setBounds(bounds[i]);
						staredDrawable.draw(canvas);
					}
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initializeDrawable();
		invalidate();
		requestLayout();
	}

	private void initializeDrawable() {
		if (mFullDrawable != null) {
			// When there is no empty drawable, half the score decides how many stars get a
			// rectangle: a score of 7 gives 3.5, which rounds to 4.
			final double score = mScore / 2;

			int dWidth = mFullDrawable.getIntrinsicWidth();
			int dHeight = mFullDrawable.getIntrinsicHeight();
			int dMinWidth = dWidth * mScoreCount;

			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			// Before measurement, falls back to the intrinsic size of all stars side by side: 5
			// stars 20 px wide give 100 by 20.
			if (height == 0 || width == 0) {
				width = dMinWidth;
				height = dHeight;
				this.setMeasuredDimension(width, height);
			}

			int boundHeight = height;
			// Each star fills the view's height and keeps the drawable's aspect ratio, so height
			// 40 with a 20 by 20 drawable gives 40 px wide. Because of this, top below is 0.
			int boundWidth = boundHeight * dWidth / dHeight;

			int drawCount = mNoneDrawable != null ? mScoreCount : (int) (score + 0.5);
			// Example: width 300 with five 40 px stars and padding 10 leaves 60, so center gravity
			// starts at 30 and right gravity at 60. An unknown gravity keeps left at 0.
			int leftWidth = width - drawCount * boundWidth - (drawCount - 1)* mPaddingDrawable;

			int left = 0;
			switch (mGravity) {
			case GRAVITY_LEFT:
				left = 0;
				break;
			case GRAVITY_CENTER:
				left = leftWidth / 2;
				break;
			case GRAVITY_RIGHT:
				left = leftWidth;
				break;
			}

			// Allocated once; mScoreCount is only set in the constructor, so the length stays
			// valid.
			if (bounds == null) {
				bounds = new Rect[mScoreCount];
			}

			int top = (height - boundHeight) / 2;
			for (int i = 0; i < mScoreCount; i++) {

				final int dLeft = left + boundWidth * i + mPaddingDrawable * i;
				int dRight = dLeft + boundWidth;

				if(i < drawCount){
					bounds[i] = new Rect(dLeft, top, dRight, top + boundHeight);
				}else{
					bounds[i] = null;
				}
			}
		}
	}

	/**
	 * 改变和自定义图片
	 * @param fullId
	 * @param halfId
	 * @param noneId
	 */
	public void setScoreDrawables(int fullId, int halfId, int noneId){
		Resources resources = getContext().getResources();
		// Ids of 0 or less keep the current drawable. The rectangles are not rebuilt here; they
		// change only after the next size change or setScore.
		if(fullId > 0){
			mFullDrawable = resources.getDrawable(fullId);
		}
		if(halfId > 0){
			mHalfDrawable = resources.getDrawable(halfId);
		}
		if(noneId > 0){
			mNoneDrawable = resources.getDrawable(noneId);
		}
		invalidate();
		requestLayout();
	}
	/**
	 * 自定义图片
	 * @param full
	 * @param half
	 * @param none
	 */
	public void setScoreDrawables(Drawable full, Drawable half, Drawable none){
		// Replaces all three, nulls included; a null full drawable makes onDraw draw nothing.
		mFullDrawable = full;
		mHalfDrawable = half;
		mNoneDrawable = none;

		initializeDrawable();

		invalidate();
		requestLayout();
	}
	public void setNoneDrawable(int resId){
		Resources resources = getContext().getResources();
		if(resId > 0){
			mNoneDrawable = resources.getDrawable(resId);
		}else{
			// With no empty drawable, only the stars counted from the score get rectangles, so the
			// row's width and centering follow the score.
			mNoneDrawable = null;
		}
		
		initializeDrawable();
		
		invalidate();
		requestLayout();
	}
	public void setScore(double score) {
		setScore(score, false);

	}

	private void setScore(double score, boolean fromUser) {
		mScore = score;
		// re-draw view and re-calculate layout if measured dimension changed
		initializeDrawable();

		// The listener is called on every call, even when the score is unchanged.
		if (this.mOnGradeChangedListener != null) {
			mOnGradeChangedListener.onGradeChanged(score, fromUser);
		}

		invalidate();
		requestLayout();
	}

	public double getScore() {
		return mScore;
	}

	void onStartTrackingTouch() {
		mIsDragging = true;
	}

	void onStopTrackingTouch() {
		mIsDragging = false;
	}

	@SuppressLint("NewApi")
	public boolean isInScrollingContainer() {
		ViewParent p = getParent();
		// Before API 14 the check is skipped and the result is false, so touches start tracking at
		// once.
		while (p != null && p instanceof ViewGroup) {
			if (Build.VERSION.SDK_INT >= 14 
					&& ((ViewGroup) p).shouldDelayChildPressedState()) {
				return true;
			}
			p = p.getParent();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Inside a scrolling parent, only x is recorded on down. Tracking starts when x moves
			// more than the touch slop, so a scroll with little sideways movement leaves the score
			// alone.
			if (isInScrollingContainer()) {
				mTouchDownX = event.getX();
			} else {
				setPressed(true);
				onStartTrackingTouch();
				trackTouchEvent(event);
				attemptClaimDrag();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsDragging) {
				trackTouchEvent(event);
			} else {
				final float x = event.getX();
				if (Math.abs(x - mTouchDownX) > mScaledTouchSlop) {
					setPressed(true);
					onStartTrackingTouch();
					trackTouchEvent(event);
					attemptClaimDrag();
				}
			}
			
			break;
		case MotionEvent.ACTION_UP:
			if (mIsDragging) {
				trackTouchEvent(event);
				onStopTrackingTouch();
				setPressed(false);
			} else {
				// A tap without a drag still sets the score at the position where the finger
				// lifts.
				onStartTrackingTouch();
				trackTouchEvent(event);
				onStopTrackingTouch();
			}
			invalidate();
			break;
			
		case MotionEvent.ACTION_CANCEL:
			if (mIsDragging) {
				onStopTrackingTouch();
				setPressed(false);
			}
			invalidate();
			break;
		}
		
		// Consuming each event of an enabled view keeps the move and up events coming after the
		// down.
		return true;
	}

	/**
	 * Tries to claim the user's drag motion, and requests disallowing any
	 * ancestors from stealing events in the drag.
	 */
	private void attemptClaimDrag() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Updates the score from the touch position, rounded to half a star.
	 */
	private void trackTouchEvent(MotionEvent event) {
		final int width = getWidth();
		final int available = width - getPaddingLeft() - getPaddingRight();
		int x = (int) event.getX();
		float score = 0.0f;
		float offset = 0.0f;
		if (x < getPaddingLeft()) {
			score = 0.0f;
		} else if (x > width - getPaddingRight()) {
			score = 1.0f;
		} else {
			score = (float) (x - getPaddingLeft()) / available;
			offset = mTouchProgressOffset;
		}

		score = (float) (offset + score * mScoreMax);
		final double scorePerProgress = getProgressPerStar();
		// Rounds down to a half-star step. Example: max 10 over 5 stars gives 2 per star; with no
		// padding, x at 37% gives 3.7, progress 1 and remainder 1.7, so the score is 2 plus 1,
		// which is 3.0.
		int progress = (int) (score / scorePerProgress);
		double r = score % scorePerProgress;
		double newScore = progress * scorePerProgress;
		newScore = r >= scorePerProgress / 2 ? newScore + scorePerProgress / 2 : newScore;

		setScore(newScore, true);
	}

	private double getProgressPerStar() {
		 // A count of 0 would divide by zero, so 1 is used instead.
		 if (mScoreCount > 0) {
			 return mScoreMax / mScoreCount;
		 } else {
			 return 1;
		 }
	}

	public void setIOnGradeChangedListener(IOnGradeChangedListener listener) {
		mOnGradeChangedListener = listener;
	}

	public interface IOnGradeChangedListener {
		/**
		 *
		 * @param score
		 *            星级
		 * @param fromUser
		 *            boolean 如果改变是由用户触摸触发的则为true，否则为false。
		 */
		public void onGradeChanged(double score, boolean fromUser);
	}
}

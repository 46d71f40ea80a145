/*
 * One Matrix holds the image's whole position and scale, and every change goes through it before
 * setImageMatrix. resetMatrix fits and centers the drawable whenever the image or view size
 * changes, and stores that scale as mFitScale. Pinches call scale and drags call onScroll; both
 * end in fixTranslation, so the picture stays centered or flush with the view's edges.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可用手势缩放、拖动图片的ImageView：双指缩放，单指拖动，单击通知监听器。
 * 图片最小为完整显示在控件中的大小。
 */
public class ScaleImageView extends ImageView {

	/** 最大放大倍数（相对完整显示时） */
	private static final float MAX_SCALE_TIMES = 4f;

	/** 控件的宽 */
	protected int width;
	/** 控件的高 */
	protected int height;

	private Matrix mMatrix;
	/**
	 * A reused buffer for Matrix.getValues, so reading the scale allocates nothing.
	 */
	private float[] mMatrixValues = new float[9];
	/** 图片完整显示时的缩放比例 */
	private float mFitScale = 1f;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private View.OnClickListener mOnClickViewListener;

	public ScaleImageView(Context context) {
		this(context, null);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mMatrix = new Matrix();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mGestureDetector = new GestureDetector(context, new GestureListener());
		// The MATRIX scale type makes ImageView draw with setImageMatrix; with any other scale
		// type the matrix would not be used.
		setScaleType(ScaleType.MATRIX);
		// width and height are still 0 here, so this leaves an identity matrix, and the real fit
		// happens in onSizeChanged.
		resetMatrix();
	}

	/**
	 * 设置单击图片的监听器
	 */
	public void setIOnClickViewListener(View.OnClickListener listener) {
		mOnClickViewListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor can set an image before mMatrix exists.
		if (mMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// A size change discards any zoom and refits the image to the new bounds.
		resetMatrix();
	}

	/**
	 * 图片当前在控件中的显示区域，没有图片时为空
	 */
	public RectF getDstRect() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// mapRect carries the drawable's intrinsic bounds through the current scale and
			// translation into view coordinates.
			mMatrix.mapRect(rect);
		}
		return rect;
	}

	/** 还原为完整居中显示 */
	private void resetMatrix() {
		mMatrix.reset();
		mFitScale = 1f;
		Drawable d = getDrawable();
		if (d != null && width > 0 && height > 0) {
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			if (dw > 0 && dh > 0) {
				// The smaller ratio makes the whole image fit. A 1080x1920 view and a 540x540
				// image give min(2, 3.56) = 2, and the 1080x1080 result is moved down by (1920 -
				// 1080) / 2 = 420.
				mFitScale = Math.min((float) width / dw, (float) height / dh);
				mMatrix.postScale(mFitScale, mFitScale);
				mMatrix.postTranslate((width - dw * mFitScale) / 2f, (height - dh * mFitScale) / 2f);
			}
		}
		setImageMatrix(mMatrix);
	}

	private float getCurrentScale() {
		mMatrix.getValues(mMatrixValues);
		// MSCALE_X holds the whole scale because this matrix only ever gets uniform scales and
		// translations.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** 以(px, py)为中心缩放，缩放后的比例限制在完整显示到最大倍数之间 */
	private void scale(float factor, float px, float py) {
		float current = getCurrentScale();
		float target = current * factor;
		if (target < mFitScale) {
			target = mFitScale;
		} else if (target > mFitScale * MAX_SCALE_TIMES) {
			target = mFitScale * MAX_SCALE_TIMES;
		}
		// The factor is rewritten so the clamped target is reached exactly. With fit 2, current 6
		// and factor 1.5, the request is 9, clamped to 8, so the applied factor is 8 / 6 ≈ 1.33.
		factor = target / current;
		mMatrix.postScale(factor, factor, px, py);
		fixTranslation();
		setImageMatrix(mMatrix);
	}

	/**
	 * 比控件小的方向居中，比控件大的方向不留空白
	 */
	private void fixTranslation() {
		RectF rect = getDstRect();
		float dx = 0, dy = 0;
		if (rect.width() <= width) {
			// When the image is narrower than the view it is centered. When wider, an edge is
			// pulled flush only if it leaves a gap; a wide image with its left edge at 100 shifts
			// by -100.
			dx = (width - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		if (rect.height() <= height) {
			// The vertical axis follows the same rule, using height.
			dy = (height - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A second finger means zooming, so the parent must not take the gesture.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN
				&& getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The scale detector sees every event so it can track pointers. The gesture detector is
		// skipped during a pinch, so zooming does not also pan or count as a tap.
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Always returning true keeps the rest of each gesture coming to this view.
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets GestureDetector go on to report scrolls and taps.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX and distanceY are the previous position minus the new one, so they are
			// negated to move the image with the finger.
			mMatrix.postTranslate(-distanceX, -distanceY);
			fixTranslation();
			setImageMatrix(mMatrix);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// onSingleTapConfirmed waits until a double tap is ruled out, so the listener fires
			// only for a single tap.
			if (mOnClickViewListener != null) {
				mOnClickViewListener.onClick(ScaleImageView.this);
			}
			return true;
		}
	}
}

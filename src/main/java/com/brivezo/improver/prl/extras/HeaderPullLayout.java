/*
 * A pull-to-refresh header, or footer depending on PullMode, that inflates one layout holding an
 * arrow, a progress bar and a status text. It switches these between four states: pull,
 * release-to-refresh, refreshing and done. The caller drives it by calling the state methods as
 * the pull changes and by moving the top padding. Padding moves either at once or through a
 * SmoothChangePaddingRunnable posted on this view, which changes it each animation frame. Only one
 * padding animation is kept in mCurChangePaddingRunnable, and starting a new one ends the old one
 * first. mHideForce is shared by all state methods; while it is set, each of them only hides the
 * children.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.improver.prl.PullMode;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;

@SuppressWarnings("unused")
public class HeaderPullLayout extends LinearLayout {
    private static final String TAG = "widget.HeaderPullLayout";

    /**
     * Indices into the four-entry label arrays; every label array used here must keep this order.
     */
    private static final int INDEX_PULL_STATUS_PULL = 0;
    private static final int INDEX_PULL_STATUS_RELEASE_TO_REFRESH = 1;
    private static final int INDEX_PULL_STATUS_REFRESHING = 2;
    private static final int INDEX_PULL_STATUS_DONE = 3;

    /**
     * Values are in milliseconds. The reverse duration also sets the padding animation length,
     * which is clamped between this value and twice it.
     */
    private static final long PULL_ARROW_ROTATE_ANIM_DURATION = 250;
    private static final long PULL_ARROW_REVERSE_ANIM_DURATION = 200;

    protected RelativeLayout mHeaderLayout;
    protected ImageView mArrowImageView;
    protected TextView mStateTextView;

    protected ProgressBar mProgressBar;

    protected RotateAnimation mRotateAnimation, mReverseAnimation;

    private SmoothChangePaddingRunnable mCurChangePaddingRunnable;

    private static final Interpolator PULL_ANIMATION_INTERPOLATOR = new LinearInterpolator();

    /**
     * Default labels for PullMode.Header. getPullLabel falls back to these, or to the footer set,
     * one entry at a time.
     */
    private static final int[] PULL_HEADER_LABELS_VERTICAL = new int[] {
            R.string.lib_prl_header_pull_label_vertical,
            R.string.lib_prl_header_release_label_vertical,
            R.string.lib_prl_header_refreshing_label_vertical,
            R.string.lib_prl_header_done_label_vertical
    };
    private static final int[] PULL_FOOTER_LABELS_VERTICAL = new int[] {
            R.string.lib_prl_footer_pull_label_vertical,
            R.string.lib_prl_footer_release_label_vertical,
            R.string.lib_prl_footer_refreshing_label_vertical,
            R.string.lib_prl_footer_done_label_vertical
    };

    protected int[] mPullStatusHints;
    protected View mPullHeaderView;

    /**
     * While true, each state method hides the children and returns without updating the text or
     * the arrow.
     */
    protected boolean mHideForce;

    protected PullMode mPullMode;

    public HeaderPullLayout(Context context) {
        this(context, PullMode.Header);
    }

    public HeaderPullLayout(Context context, PullMode mode) {
        super(context);

        mPullMode = mode;
        init(context, mPullMode);
    }

    /**
     * Both modes inflate the same layout; only the label set differs. The child views must exist
     * in that layout under these ids, or the casts and later calls fail.
     */
    protected void init(Context context, PullMode mode) {
        if (mode == PullMode.Header) {
            mPullHeaderView = View.inflate(context, R.layout.lib_prl_header_vertical, null);
            mPullStatusHints = PULL_HEADER_LABELS_VERTICAL;
        } else {
            mPullHeaderView = View.inflate(context, R.layout.lib_prl_header_vertical, null);
            mPullStatusHints = PULL_FOOTER_LABELS_VERTICAL;
        }


        this.mHeaderLayout = (RelativeLayout) mPullHeaderView.findViewById(R.id.lay_pull_header);
        this.mStateTextView = (TextView) mPullHeaderView.findViewById(R.id.tv_pull_state);
        this.mProgressBar = (ProgressBar) mPullHeaderView.findViewById(R.id.pull_progress_bar);
        this.mArrowImageView = (ImageView) mPullHeaderView.findViewById(R.id.iv_pull_arrow);

        addView(mPullHeaderView);

        initAnimations();
    }

    protected void initAnimations() {
        // Turns the arrow half a turn around its own center. fillAfter keeps it at -180 after the
        // animation ends instead of snapping back, and mReverseAnimation turns it from -180 back
        // to 0.
        mRotateAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(PULL_ARROW_ROTATE_ANIM_DURATION);
        mRotateAnimation.setInterpolator(PULL_ANIMATION_INTERPOLATOR);
        mRotateAnimation.setFillAfter(true);

        mReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseAnimation.setDuration(PULL_ARROW_REVERSE_ANIM_DURATION);
        mReverseAnimation.setInterpolator(PULL_ANIMATION_INTERPOLATOR);
        mReverseAnimation.setFillAfter(true);
    }


    /**
     * 设置头部高度
     *
     * @param height
     */
    public void setHeaderSize(int height) {
        //更新头部控件布局
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // This height is read back by the animated setPullPadding to scale its duration.
        mHeaderLayout.setLayoutParams(layoutParams);

        //重新布局并重绘
        requestLayout();
        invalidate();
    }

    /*-------------------------------------**
     *---------- START SETTINGS -----------*
     *-------------------------------------*/

    /**
     * 设置下拉头的刷新状态提示内容
     *
     * @param pullStatusLabels
     *
     *  index  0:   下拉刷新标签下标
     *  index  1:   释放刷新标签下标
     *  index  2:   正在刷新标签下标
     *  index  3:   刷新完成标签下标
     */

    public void setPullStatusLabels(int[] pullStatusLabels) {
        // null or empty input gives four placeholder labels rather than the defaults.
        if (pullStatusLabels == null || pullStatusLabels.length == 0) {
            mPullStatusHints = new int[]{
                    R.string.lib_prl_label_null,
                    R.string.lib_prl_label_null,
                    R.string.lib_prl_label_null,
                    R.string.lib_prl_label_null
            };
        } else {
            // Always builds exactly four entries and ignores any input past the fourth. A missing
            // or non-positive entry takes the mode's default; for example, {R1, 0} yields R1
            // followed by the default release, refreshing and done labels.
            final int count = PULL_HEADER_LABELS_VERTICAL.length;
            mPullStatusHints = new int[count];

            final int pullLabelCount = pullStatusLabels.length;
            for (int index = 0; index < count; index++) {
                if (index < pullLabelCount) {
                    int pullLabel = pullStatusLabels[index];
                    if (pullLabel <= 0) {
                        pullLabel = getPullLabel(index);
                    }
                    mPullStatusHints[index] = pullLabel;
                } else {
                    mPullStatusHints[index] = getPullLabel(index);
                }
            }
        }
    }

    /**
     * index must be between 0 and 3, the size of both default arrays.
     */
    private int getPullLabel(int index) {
        return (mPullMode == PullMode.Header ? PULL_HEADER_LABELS_VERTICAL[index] : PULL_FOOTER_LABELS_VERTICAL[index]);
    }

    public void setPullPadding(int paddintTopInPixels) {
        // Sets the top padding only and zeroes left, right and bottom; the animated path keeps the
        // other sides instead.
        setPadding(0, paddintTopInPixels,  0, 0);
    }

    /**
     * 设置头部padding top值, 以动画形势或不以动画形式
     * @param paddingTopInPixels 要设置的头部top padding值
     * @param isAnimation 是否用动画形式进行头部展示, true ： 以动画形式展示
     */
    public void setPullPadding(int paddingTopInPixels, boolean isAnimation) {
        if(!isAnimation) {
            setPullPadding(paddingTopInPixels);

        } else {
            final int paddingFrom = getPaddingTop();
            final int paddingTo = paddingTopInPixels;
            final long duration;

            ViewGroup.LayoutParams headerLayoutParams = mHeaderLayout.getLayoutParams();
            if(headerLayoutParams != null) {
                int headerHeight = headerLayoutParams.height;
                if(headerHeight > 0) {
                    // Duration grows with the distance relative to the header height. Moving 100
                    // px with a 100 px header gives 100 / 100 / 2 × 200 = 100 ms, which the clamp
                    // below raises to the 200 ms floor. Moving 400 px gives 400 ms, the cap.
                    duration = (int) ((1.0 * Math.abs( paddingTo - paddingFrom) / headerHeight / 2.0) * PULL_ARROW_REVERSE_ANIM_DURATION);
                } else {
                    // Without a positive height (MATCH_PARENT and WRAP_CONTENT are negative),
                    // duration starts at 0 and the clamp lifts it to 200 ms. This keeps the
                    // runnable's division by mDuration from ever dividing by zero.
                    duration = 0;
                }
            } else {
                duration = 0;
            }

            long finalDuration = duration;
            if (finalDuration > PULL_ARROW_REVERSE_ANIM_DURATION * 2) {
                finalDuration = PULL_ARROW_REVERSE_ANIM_DURATION * 2;
            } else if (duration < PULL_ARROW_REVERSE_ANIM_DURATION) {
                finalDuration = PULL_ARROW_REVERSE_ANIM_DURATION;
            }

            // If an earlier animation is still moving, the new one starts from that animation's
            // target. finish() below jumps the padding to that target, so the padding never snaps
            // back to a partly animated value.
            int curPaddingFrom = paddingFrom;
            if (mCurChangePaddingRunnable != null && mCurChangePaddingRunnable.isRunning()) {
                curPaddingFrom = mCurChangePaddingRunnable.getPaddingTo();
            }
            // A runnable that has ended only needs stop() to drop any pending post. A running one
            // is finished, so its target is applied before the new one takes over.
            if (mCurChangePaddingRunnable != null) {
                if (mCurChangePaddingRunnable.isRunning()) {
                    mCurChangePaddingRunnable.finish();
                } else {
                    mCurChangePaddingRunnable.stop();
                }
            }
            mCurChangePaddingRunnable = new SmoothChangePaddingRunnable(curPaddingFrom, paddingTo, finalDuration, new OnSmoothScrollFinishedListener() {
                @Override
                public void onSmoothScrollFinished() {
                    Log.d(TAG, "onSmoothScrollFinished ");
                }
            });
            // The first frame uses a plain post; from then on the runnable reposts itself with
            // postOnAnimation.
            post(mCurChangePaddingRunnable);
        }
    }

    /**
     * 设置下拉刷新view的背景色
     *
     * @param resId
     */
    public void setHeaderBackground(int resId) {
        mHeaderLayout.setBackgroundResource(resId);
    }

    /**
     * 设置下拉刷新view的字体颜色
     *
     * @param color
     */
    public void setHeaderTextColor(int color) {
        mStateTextView.setTextColor(color);
    }

    /**
     * 设置下拉刷新view的下拉箭头
     *
     * @param resId
     */
    public void setHeaderPullArrow(int resId) {
        mArrowImageView.setImageResource(resId);
    }

    /*-------------------------------------**
     *---------- START PULL LOGIC -----------*
     *-------------------------------------*/

    private void hideAllViews() {
        // Only children that are currently VISIBLE become INVISIBLE; GONE ones stay GONE and keep
        // taking no space.
        if( mArrowImageView.getVisibility() == VISIBLE) {
            mArrowImageView.setVisibility(View.INVISIBLE);
        }
        if( mProgressBar.getVisibility() == VISIBLE) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        if(mStateTextView.getVisibility() == VISIBLE) {
            mStateTextView.setVisibility(View.INVISIBLE);
        }
    }

    private int[] getVisiblePullLabels() {
        // Falls back to the mode's default labels when no hints are set.
        return (mPullMode == PullMode.Header) ? (mPullStatusHints == null ? PULL_HEADER_LABELS_VERTICAL : mPullStatusHints) : (mPullStatusHints == null ? PULL_FOOTER_LABELS_VERTICAL : mPullStatusHints);
    }

    public void setReleaseToRefreshState() {
        if(mHideForce) {
            hideAllViews();
            return;
        }

        mProgressBar.setVisibility(View.GONE);
        mArrowImageView.setVisibility(View.VISIBLE);
        mStateTextView.setVisibility(View.VISIBLE);
        // Rotates the arrow to point the other way. fillAfter holds it there until a reverse
        // animation or clearAnimation.
        mArrowImageView.startAnimation(mRotateAnimation);
        
        int[] pullStatusHints = getVisiblePullLabels();
        mStateTextView.setText(pullStatusHints[INDEX_PULL_STATUS_RELEASE_TO_REFRESH]);
    }

    public void setPullToRefreshState(boolean isBack) {
        if(mHideForce) {
            hideAllViews();
            return;
        }

        mProgressBar.setVisibility(View.GONE);
        mStateTextView.setVisibility(View.VISIBLE);
        mArrowImageView.setVisibility(View.VISIBLE);

        // The reverse rotation plays only when isBack is true, turning an arrow left at -180 by
        // setReleaseToRefreshState back to 0. Otherwise the arrow keeps its current rotation.
        if(isBack) {
            mArrowImageView.startAnimation(mReverseAnimation);
        }

        int[] pullStatusHints = getVisiblePullLabels();
        mStateTextView.setText(pullStatusHints[INDEX_PULL_STATUS_PULL]);
    }

    public void setRefreshingState() {
        if(mHideForce) {
            hideAllViews();
            return;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        // Clearing the animation drops the held rotation, so the arrow starts from its unrotated
        // position the next time it shows.
        mArrowImageView.clearAnimation();
        mArrowImageView.setVisibility(View.GONE);

        int[] pullStatusHints = getVisiblePullLabels();
        mStateTextView.setText(pullStatusHints[INDEX_PULL_STATUS_REFRESHING]);
    }

    public void setDoneState() {
        if(mHideForce) {
            hideAllViews();
            return;
        }

        mProgressBar.setVisibility(View.GONE);
        // The arrow's visibility is left as it was; only its rotation is cleared.
        mArrowImageView.clearAnimation();

        int[] pullStatusHints = getVisiblePullLabels();
        mStateTextView.setText(pullStatusHints[INDEX_PULL_STATUS_DONE]);
    }

    /**
     * 设置下拉刷新view的文字大小
     *
     * @param unit the desired dimension unit.
     * @param textSize
     */
    public void setTextSize(int unit, float textSize) {
        mStateTextView.setTextSize(unit, textSize);
    }

    public void setExtraHeaderView(View view) {

    }

    /**
     * 隐藏所有View
     */
    public void hideHeaderForce() {
        // The children stay hidden until cancelForceHideHeader. That call only clears the flag;
        // the children show again on the next state method.
        mHideForce = true;
        mStateTextView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mArrowImageView.setVisibility(View.INVISIBLE);
    }

    public void cancelForceHideHeader() {
        mHideForce = false;
    }

    /*-------------------------------------**
     *------- START CHANGE PADDING ----------*
     *-------------------------------------*/


    private static interface OnSmoothScrollFinishedListener {
        public void onSmoothScrollFinished();
    }

    /**
     * 平滑地改变头部View的padding值
     */
    final class SmoothChangePaddingRunnable implements Runnable {

        private final Interpolator mInterpolator;
        private final int mPaddingTo;
        private final int mPaddingFrom;
        private final int mPaddingDelta;
        private final long mDuration;

        private boolean mContinueRunning = true;
        private long mStartTime = -1;
        /**
         * mCurrentPadding stays -1 until the second run, because the first run only records the
         * start time.
         */
        private int mCurrentPadding = -1;
        private OnSmoothScrollFinishedListener mOnSmothScrollFinishListener;

        public SmoothChangePaddingRunnable(int paddingFrom, int paddingTo, long duration, OnSmoothScrollFinishedListener listener) {
            mPaddingFrom = paddingFrom;
            mPaddingTo = paddingTo;
            mPaddingDelta = mPaddingTo - mPaddingFrom;
            mDuration = duration;
            mOnSmothScrollFinishListener = listener;
            mInterpolator = new LinearInterpolator();
        }

        public int getPaddingTo() {
            return mPaddingTo;
        }

        @Override
        public void run() {
            // The first run only records the start time and schedules the next frame; the padding
            // starts changing on the second frame.
            if(mStartTime == - 1) {
                mStartTime = System.currentTimeMillis();
            } else {
                // Elapsed time is measured in thousandths of the duration and clamped to 0..1000.
                // For example, going from -100 to 0 over 200 ms, 50 ms elapsed gives 250, so
                // padding = -100 + 0.25 × 100 = -75. mDuration must be positive, which
                // setPullPadding ensures.
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                mCurrentPadding = (int) (mPaddingFrom + mInterpolator.getInterpolation(normalizedTime/1000.0f) * mPaddingDelta);
                changePadding(mCurrentPadding);
            }

            // Reposts for the next frame until the target padding is reached or the flag is
            // cleared. The listener is called from the run that ends the loop.
            if(mContinueRunning && mPaddingTo != mCurrentPadding) {
                ViewCompat.postOnAnimation(HeaderPullLayout.this, this);
            } else {
                if(mOnSmothScrollFinishListener != null) {
                    mOnSmothScrollFinishListener.onSmoothScrollFinished();
                }
            }
        }

        private void changePadding(int paddingTopInPixels) {
            Log.i(TAG, "-------- change padding: " + paddingTopInPixels);
            // Unlike setPullPadding(int), this keeps the left, right and bottom padding.
            setPadding(getPaddingLeft(), paddingTopInPixels, getPaddingRight(),getPaddingBottom());
        }

        public boolean isRunning() {
            return mContinueRunning && mPaddingTo != mCurrentPadding;
        }

        public void stop() {
            this.mContinueRunning = false;
            // Removes any pending frame posted on this view, so run is not called again.
            HeaderPullLayout.this.removeCallbacks(this);
        }

        public void finish() {
            // Jumps straight to the target before stopping, so a replaced animation never leaves
            // the padding midway.
            changePadding(mPaddingTo);
            stop();
        }
    }
}

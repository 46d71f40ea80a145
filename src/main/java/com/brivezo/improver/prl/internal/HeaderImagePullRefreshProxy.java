/*
 * Implements pull-to-refresh by stretching a background view inside the list header instead of
 * moving the list. dispatchTouchEvent records the resting height on down and grows the height by
 * half the finger travel on downward moves while the header is at the top. On up or cancel it
 * animates the height back with SmoothChangeHeightRunnable, and it starts a refresh if the stretch
 * passed a threshold. Every height change writes into the shared bgViewParams and posts
 * setLayoutParams to bgView. setHeaderView must therefore be called before any touch or scroll
 * callback.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;

/**
 * 自定义头部的下拉刷新方式使用的代理类<a>
 *
 * 这种下拉刷新的方式：上拉或是下拉，ListView本身并不会被拉长；
 */
public class HeaderImagePullRefreshProxy extends PullRefreshProxy {
    private static final String TAG = "widget.HeaderImagePullRefreshProxy";

    private final int pullMaxDistance;      // bg最大上拉空间
    private final int pullDistanceToRefresh;// bg上拉多少距离时候可进行刷新操作

    private View headView; // 头布局
    private View bgView;   // 头布局里的某布局
    private ViewGroup.LayoutParams bgViewParams;
    /**
     * After the first ACTION_DOWN it holds the resting height resolved by getBgViewHeight, and
     * every release animates back to it.
     */
    private int bgViewHeight;   // 保存 bgView height 的初始值
    private float startY;       // touch 操作时候，保存开始 Y 值
    private float currentY;     // touch 操作时候，保存当前 Y 值
    private TouchTool tool;
    private Scroller mScroller;
    private SmoothChangeHeightRunnable mCurChangeHeightRunnable;
    /**
     * computeScroll writes the scroller position into the height only while this is true. It is
     * set on ACTION_UP or ACTION_CANCEL and cleared on every move.
     */
    private boolean scrollerType;

    public HeaderImagePullRefreshProxy(Context context, AttributeSet attrs, int defStyle, ListView prlView, IPullRefreshBase prlBase, Mode mode) {
        super(context, attrs, defStyle, prlView, prlBase, mode);
        pullMaxDistance = context.getResources().getDimensionPixelOffset(R.dimen.lib_prl_header_image_pull_max_distance);
        pullDistanceToRefresh = context.getResources().getDimensionPixelOffset(R.dimen.lib_prl_header_image_pull_distance_to_refresh);

        mScroller = new Scroller(context);
    }

    /**
     * lp is kept and changed for every later height change, so it must not be null. Its height
     * becomes the resting height, and it is applied through bgView.post rather than directly.
     */
    public void setHeaderView(View headerView, View backgroundView, ViewGroup.LayoutParams lp){
        if(lp == null){
            throw new RuntimeException("bgView LayoutParams can not be null.");
        }

        this.headView = headerView;
        this.bgView = backgroundView;
        this.bgViewParams = lp;
        this.bgViewHeight = lp.height;

        bgView.post(new Runnable() {
            @Override
            public void run() {
                bgView.setLayoutParams(bgViewParams);
            }
        });
    }


    /**
     * A non-positive layout height such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) is not a size,
     * so the measured height is used instead.
     */
    private int getBgViewHeight() {
        if(bgViewHeight > 0){
            return bgViewHeight;
        }
        return bgView.getHeight();
    }

    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            final int y = mScroller.getCurrY();
            // Only an animation started from a release may drive the height. Each move clears
            // scrollerType, so the finger keeps control while dragging.
            if (!mScroller.isFinished() && scrollerType) {
                bgViewParams.height = y;
                bgView.post(new Runnable() {
                    @Override
                    public void run() {
                        bgView.setLayoutParams(bgViewParams);
                    }
                });
            }
            Log.e("test", "------ scroll header: " + y);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 有正在播放的动画，直接返回，不处理 touch 事件
        if (!mScroller.isFinished() || (mCurChangeHeightRunnable != null && mCurChangeHeightRunnable.isRunning() && bgView.isShown())) {
            return true;
        }

        int action = ev.getAction();
        currentY = ev.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            // Resolved on every down, so a MATCH_PARENT or WRAP_CONTENT layout height is replaced
            // by the measured height before any dragging.
            bgViewHeight = getBgViewHeight();
            startY = currentY;
            tool = new TouchTool(bgViewHeight);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // 判断如下情况，不处理 touch 事件
            boolean headIsShown = headView.isShown();
            int headTop = headView.getTop();
            boolean isMoveUp = currentY < startY;

            // Stretching applies only while the header is on screen, its top is not above the
            // list, and the finger is at or below its down point; otherwise the event is left to
            // the list.
            if (!headIsShown || headTop < 0 || isMoveUp) {
                return false;
            }

            // Pins the list to its first row so the header stays at the top while the background
            // stretches.
            mPrlView.setSelection(0);

            // 保证上拉操作才会走到这里
            if (tool != null) {
                // Example: a resting height of 300 and a finger 100 px below the down point give
                // 300 + 100 / 2 = 350.
                int ty = tool.getScrollY(currentY - startY);

                // Heights outside the range are skipped, not clamped, so the background keeps its
                // last in-range height. With pullMaxDistance 200 the range is 300 to 500, reached
                // after 400 px of finger travel.
                if (ty >= bgViewHeight && ty <= bgViewHeight + pullMaxDistance) {
                    changeBgViewHeight(ty);
                }
            }

            scrollerType = false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The bottom edge is taken as the stretched height. The stretch above the resting
            // height drives both the animation length and the refresh decision.
            int curBottom = bgView.getBottom();

            scrollerType = true;

            final int diffY = curBottom - bgViewHeight;
            // The duration is diffY / pullMaxDistance * 250 ms, clamped to 100..200. With
            // pullMaxDistance 200, a stretch of 80 gives 100 ms, and a stretch of 200 gives 250,
            // cut to 200.
            int duration = (int) (1.0 * diffY / pullMaxDistance * 2 * 125);

            if (duration > 200)
                duration = 200;
            else if (duration < 100)
                duration = 100;

            startChangeHeight(curBottom, bgViewHeight, duration);

            // A refresh starts only when neither refresh nor load-more is under way and the
            // stretch exceeded pullDistanceToRefresh. The background is animated back either way.
            if (!isRefreshing() && !isLoadingMore() && (diffY > pullDistanceToRefresh)) {
                // 当上拉距离大于一固定值时候，才开始刷新操作
                state = PullState.REFRESHING;
                refreshingStartTime = System.currentTimeMillis();
                mPrlBase.onRefreshing(PullMode.Header);
            }
        }

        return false;
    }


    /**
     * 开始 bg view 高度的平滑伸缩操作
     *
     * @param fromHeight 起始高度
     * @param toHeight   最终高度
     * @param duration   操作总时长
     */
    private void startChangeHeight(int fromHeight, int toHeight, int duration) {
        Log.i(TAG, "-------- startChangeHeight  duration: " + duration);
        // Only one height animation may post at a time. A running one is first jumped to its
        // target height; an idle one just has its pending callback removed.
        if (mCurChangeHeightRunnable != null) {
            if (mCurChangeHeightRunnable.isRunning()) {
                mCurChangeHeightRunnable.finish();
            } else {
                mCurChangeHeightRunnable.stop();
            }
        }

        mCurChangeHeightRunnable = new SmoothChangeHeightRunnable(fromHeight, toHeight, duration);
        bgView.post(mCurChangeHeightRunnable);
    }

    // 改变 bg view 高度
    private void changeBgViewHeight(int height) {
        Log.i(TAG, "-------- change bg view height: " + height);
        // Because the one shared params object is changed, every pending post applies the newest
        // height when it runs.
        bgViewParams.height = height;
        bgView.post(new Runnable() {
            @Override
            public void run() {
                bgView.setLayoutParams(bgViewParams);
            }
        });
    }

    /**
     * Animates bgView's height linearly from one value to another over a fixed duration, reposting
     * itself on each animation frame.
     */
    final class SmoothChangeHeightRunnable implements Runnable {
        private boolean mContinueRunning = true;
        private long mStartTime = -1;
        private int mCurrentHeight = -1;

        private final int mHeightFrom;
        private final int mHeightTo;
        private final int mHeightDelta;
        private final long mDuration;
        private final Interpolator mInterpolator;

        public SmoothChangeHeightRunnable(final int from, int to, long duration) {
            mHeightFrom = from;
            mHeightTo = to;
            mHeightDelta = to - from;
            mDuration = duration;
            mInterpolator = new LinearInterpolator();
        }

        @Override
        public void run() {
            // The first frame only records the start time, so the height first changes on the
            // second frame.
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {
                // Elapsed time in thousandths of the duration, clamped to 0..1000.
                // dispatchTouchEvent passes at least 100 ms, so the division never sees zero.
                // Example: from 400 to 300 over 100 ms, after 50 ms this gives 500 and a height of
                // 400 + 0.5 * -100 = 350.
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                mCurrentHeight = (int) (mHeightFrom + mInterpolator.getInterpolation(normalizedTime / 1000f) * mHeightDelta);

                changeBgViewHeight(mCurrentHeight);
            }

            // At 1000 the height equals mHeightTo exactly, which ends the loop; stop() also ends
            // it by clearing mContinueRunning.
            if (mContinueRunning && mHeightTo != mCurrentHeight) {
                ViewCompat.postOnAnimation(bgView, this);
            }
        }

        public boolean isRunning() {
            // Also true before the first frame, since mCurrentHeight starts at -1.
            return mContinueRunning && mHeightTo != mCurrentHeight;
        }

        public void stop() {
            mContinueRunning = false;
            bgView.removeCallbacks(this);
        }

        /**
         * Sets the target height at once, so an interrupted animation does not leave the
         * background half-stretched.
         */
        public void finish() {
            changeBgViewHeight(mHeightTo);

            stop();
        }
    }

    // 触屏工具类，处理一些相关逻辑
    private class TouchTool {
        private static final int RATIO = 2;   // 手指 down、move 移动距离需要除此数，总得要拉很长一段距离才可以
        private int startHeight;

        public TouchTool(int startHeight) {
            this.startHeight = startHeight;
        }

        public int getScrollY(float dY) {
            return (int) (startHeight + dY / RATIO);
        }
    }
}

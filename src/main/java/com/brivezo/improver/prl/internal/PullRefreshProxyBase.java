/*
 * Runs a pull-to-refresh and load-more state machine for a proxied view: it builds a header pull
 * layout, a tip header, and either a footer pull layout or an auto-load-more footer frame
 * according to the Mode, then turns touch events into PullState transitions. Subclasses supply
 * list geometry (first or last position visible, emptiness) and attach the tip header and footer
 * when notifySetAdapter runs. Each transition updates the header or footer padding and labels and
 * reports to the IPullRefreshBase callbacks. A one-shot global layout listener sizes the tip
 * header once the view has a nonzero height, consuming pending flags set by showNoDataTip,
 * showNetworkDisableTip and showLoadingProgress.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.improver.prl.extras.FooterLoadingMoreLayout;
import com.brivezo.improver.prl.extras.HeaderPullLayout;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新代理类，为下拉刷新view提供回调数据，方法等
 *
 * @param <T> type of the proxied view
 */
public abstract class PullRefreshProxyBase<T extends View> {
	
	private static final String TAG = "widget.PullRefreshProxy";
	
	private static final int HEADER_HEIGHT_RES = R.dimen.lib_prl_header_pull_size;
	
	/**
	 * Finger travel is divided by RATIO before being compared with the header height, so with a
	 * 60px header the release threshold is reached after 120px of drag.
	 */
	protected static final int RATIO = 2;

	/**
	 * Minimum time in milliseconds the refreshing state stays visible; onRefreshComplete delays
	 * completion until it has passed.
	 */
	protected static final long MIN_REFRESHING_INTERVAL = 500;
		
	/**
	 * Y coordinate recorded when mPullMode is first set for a gesture; all drag distances are
	 * measured from it.
	 */
	protected int startPoint;
	/**
	 * Current pull state; starts as DONE and is changed only through the set*State methods, apart
	 * from performRefreshComplete.
	 */
	protected PullState state;
	protected int mHeaderSize;
	protected int mHeaderFooterTextColor;
	protected HeaderTipLayout mTipHeaderView;
	protected HeaderPullLayout mFooterPullLayout;
	protected FrameLayout mLvFooterLoadingFrame;
	protected Context mContext;
	protected T mPrlView;
	protected IPullRefreshBase mPrlBase;
	protected FooterLoadingMoreLayout mFooterLoadingMore;

	/**
	 * Lower bound for the tip header height, used by calculateHeaderSize when the headers leave
	 * less room than this.
	 */
	private int minHeaderTipHeader;
	private int mHeaderIndicator = -1;
	/**
	 * Pending request to size the tip header, set when a tip is shown before the first layout and
	 * consumed by OnMeasureViewListener.
	 */
	private boolean needShowHeaderTip;
	/**
	 * True while the tip header shows loading progress; isPullEnable returns its negation.
	 */
	private boolean isLoadingShowing;
	/**
	 * Side being dragged in the current gesture, or null between gestures; cleared on ACTION_UP
	 * and ACTION_CANCEL.
	 */
	private PullMode mPullMode;
	private HeaderPullLayout mPullHeaderView;
	/**
	 * Guards so notifySetAdapter attaches the tip header and the footer at most once each.
	 */
	private boolean mAddedHeaderTipView;
	private boolean mAddedLvFooter;
	private boolean mHasMore;

	/**
	 * Pending loading-progress request, consumed by OnMeasureViewListener like needShowHeaderTip.
	 */
	private boolean needShowLoading;
	
	/**
	 * Set when auto load-more is requested during a refresh; performRefreshComplete turns it into
	 * a load-more instead of DONE.
	 */
	private boolean needLoadMoreWhileRefreshCompleted;
	protected long refreshingStartTime;
	private ViewTreeObserver.OnGlobalLayoutListener mMeasureViewListener = new OnMeasureViewListener();
	protected List<FixedView> mHeaderViews = new ArrayList<FixedView>();
	private Mode mMode;
	/**
	 * Once true, the show methods size the tip header immediately instead of deferring, even if
	 * the computed height is 0.
	 */
	private boolean invokedOnGlobalLayout;

	/**
	 * Chooses which footer the constructor builds; isShowFooterLayout attaches a footer only for
	 * PullFromEnd and AutoLoadMore.
	 */
	public static enum Mode {

		/**
		 * 不支持下拉刷新和上拉加载更多
		 *
		 */
		None,

		/**
		 * 支持下拉刷新功能
		 *
		 */
		PullFromStart,

		/**
		 * 支持上拉刷新
		 *
		 */
		PullFromEnd,

		/**
		 * 支持自动加载更多
		 *
		 */
		AutoLoadMore;

	}
	
	public PullRefreshProxyBase(Context context, AttributeSet attrs, int defStyle, T view, IPullRefreshBase prlBase, Mode mode) {
		// Style values are read first because createTipHeader and createPullHeaderView use
		// mHeaderFooterTextColor and mHeaderIndicator.
		initStyleValue(context, attrs, defStyle);
		
		mContext = context;
		mPrlView = view;
		mPrlBase = prlBase;
		// mMode must be set before the footer is built, since notifyFooterPullPadding checks
		// isPullFromEndFooter.
		mMode = mode;
		state = PullState.DONE;
		mHeaderSize = ResourceUtil.dimen2px(context, HEADER_HEIGHT_RES);
		minHeaderTipHeader = ResourceUtil.dimen2px(context, R.dimen.lib_prl_header_tip_min_height);
		mTipHeaderView = createTipHeader();
		mAddedHeaderTipView = false;
		invokedOnGlobalLayout = false;
		
		// The listener waits for the view's first layout with a nonzero height so the tip header
		// can be sized from it.
		if (mPrlView.getViewTreeObserver().isAlive()){
			mPrlView.getViewTreeObserver().addOnGlobalLayoutListener(mMeasureViewListener);
		}

		mPullHeaderView = createPullHeaderView();
		// AutoLoadMore gets an empty frame filled later by createAutoLoadMoreFooter; every other
		// mode gets a footer pull layout, though its padding and state calls only take effect
		// under PullFromEnd.
		if (isAutoLoadMoreFooter()){
			mLvFooterLoadingFrame = new FrameLayout(mContext);
		} else {
			mFooterPullLayout = createFooterPullHeaderView();
		}
	}

	private HeaderPullLayout createFooterPullHeaderView() {
		// The field is assigned before notifyFooterPullPadding reads it; the footer starts hidden
		// by a negative padding equal to the header height.
		mFooterPullLayout = new HeaderPullLayout(mContext, PullMode.Footer);
		mFooterPullLayout.setHeaderSize(mHeaderSize);
		notifyFooterPullPadding(-mHeaderSize, false);
		mFooterPullLayout.setHeaderTextColor(mHeaderFooterTextColor);
		mFooterPullLayout.invalidate();
		return mFooterPullLayout;
	}

	protected HeaderPullLayout getPullHeader() {
		return mPullHeaderView;
	}

	private HeaderTipLayout createTipHeader() {
		HeaderTipLayout view = new HeaderTipLayout(mContext);
		view.setTextColor(mHeaderFooterTextColor);
		return view;
	}

	private void initStyleValue(Context context, AttributeSet attrs, int defStyle) {
		// Falls back to the default list style when attributes are absent; the array is recycled
		// once both values are read.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PullRefreshListView, defStyle,
				R.style.PrlListView_Default);
		mHeaderFooterTextColor = a.getColor(R.styleable.PullRefreshListView_prlHeaderFooterTextColor, context.getResources().getColor(R.color.white));
		int defaultIndicator = R.drawable.lib_prl_indicator_vertical;
		mHeaderIndicator = a.getResourceId(R.styleable.PullRefreshListView_prlDrawable, defaultIndicator);
		a.recycle();
	}
	
	/**
	 * Replaces the pull header with a fresh one, adds it to the list as a non-selectable header,
	 * and registers the layout listener on the list's observer as well.
	 */
	public void proxy(ListView lv){
		mPullHeaderView = createPullHeaderView();
		
		lv.addHeaderView(mPullHeaderView, null, false);
		if (lv.getViewTreeObserver().isAlive()){
			lv.getViewTreeObserver().addOnGlobalLayoutListener(mMeasureViewListener);
		}
	}

	private HeaderPullLayout createPullHeaderView() {
		// Assigned to the field first because notifyHeaderPullPadding reads mPullHeaderView;
		// padding -mHeaderSize keeps the header collapsed.
		mPullHeaderView = new HeaderPullLayout(mContext, PullMode.Header);
		mPullHeaderView.setHeaderSize(mHeaderSize);
		mPullHeaderView.setHeaderPullArrow(mHeaderIndicator);
		notifyHeaderPullPadding(-mHeaderSize, false);
		mPullHeaderView.setHeaderTextColor(mHeaderFooterTextColor);
		mPullHeaderView.invalidate();
		return mPullHeaderView;
	}

	/**
	 * Ignores layouts until the proxied view has a height, then unregisters itself and applies at
	 * most one pending request, the tip taking precedence over loading progress.
	 */
	private class OnMeasureViewListener implements ViewTreeObserver.OnGlobalLayoutListener{

		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			if (mPrlView.getHeight() != 0) {
				if (mPrlView.getViewTreeObserver().isAlive()){
					mPrlView.getViewTreeObserver().removeGlobalOnLayoutListener(mMeasureViewListener);
				}
				Log.i(TAG, "onGlobalLayout --> MeasuredHeight: " + mPrlView.getMeasuredHeight() + ", Height: " + mPrlView.getHeight());
				invokedOnGlobalLayout = true;
				if (needShowHeaderTip){
					int height = calculateHeaderSize();
					mTipHeaderView.setHeight(height);
					needShowHeaderTip = false;
				} else if (needShowLoading){
					int height = calculateHeaderSize();
					mTipHeaderView.showLoadingProgress();
					mTipHeaderView.setHeight(height);
					needShowLoading = false;
				}
			}
		}
	}
	
	/**
	 * Records a header view whose height is taken into account when sizing the tip header.
	 * @param v
	 * @param data
	 * @param isSelectable
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable){
		if (mHeaderViews == null){
			mHeaderViews = new ArrayList<FixedView>();
		}

		// Entries are read only by calculateHeaderSize; adding the same view twice counts its
		// height twice.
		FixedView fixedView = new FixedView();
		fixedView.view = v;
		fixedView.data = data;
		fixedView.isSelectable = isSelectable;
		mHeaderViews.add(fixedView);
	}
	
	public void refreshHeaderTipHeight(){
		int height = calculateHeaderSize();
		// A height of 0 means the view is not measured yet, so the tip header keeps its current
		// height.
		if (height > 0){
			mTipHeaderView.setHeight(height);
		}
	}
	
	/**
	 * Dispatches to the matching set*State method; pull, release and done pass the current
	 * mPullMode, which is null when no drag is in progress.
	 */
	protected void changePullState(PullState state){
		if (state == PullState.RELEASE_TO_REFRESH){
			Log.v(TAG, "Pull state: release to refresh~!");
			setReleaseToRefreshState(mPullMode);
		} else if (state == PullState.PULL_TO_REFRESH){
			Log.v(TAG, "Pull state: pull to refresh~");
			setPullToRefreshState(mPullMode);
		} else if (state == PullState.REFRESHING){
			Log.v(TAG, "Pull state: refreshing...");
			setRefreshingState();
		} else if (state == PullState.LOADING_MORE){
			Log.v(TAG, "Pull state: loading more...");
			setLoadingMoreState();
		} else if (state == PullState.DONE){
			Log.v(TAG, "Pull state: done!");
			setDoneState(mPullMode);
		}
	}
	
	private void setRefreshingState() {
		state = PullState.REFRESHING;
		// Padding 0 with animation slides the header fully into view.
		notifyHeaderPullPadding(0, true);
		mPullHeaderView.setRefreshingState();
		if (isLoadingShowing){
			hideLoadingProgress();
		}
		// Start time feeds the MIN_REFRESHING_INTERVAL check in onRefreshComplete; the pending
		// load-more flag is cleared so only requests made during this refresh count.
		refreshingStartTime = System.currentTimeMillis();
		needLoadMoreWhileRefreshCompleted = false;
		
		mPrlBase.onRefreshing(PullMode.Header);
	}
	
	private void setLoadingMoreState() {
		state = PullState.LOADING_MORE;
		// The callback fires before the footer UI changes; in AutoLoadMore mode there is no footer
		// pull layout, so only the callback and loading cleanup run.
		mPrlBase.onRefreshing(PullMode.Footer);
		if (isPullFromEndFooter() && mFooterPullLayout != null){
			notifyFooterPullPadding(0, true);
			mFooterPullLayout.setRefreshingState();
		}
		
		if (isLoadingShowing){
			hideLoadingProgress();
		}
		
		needLoadMoreWhileRefreshCompleted = false;
	}
	
	private void notifyHeaderPullPadding(int padding, boolean isAnimation) {
		mPullHeaderView.setPullPadding(padding, isAnimation);
	}
	
    private void notifyFooterPullPadding(int padding, boolean isAnimation) {
		if (isPullFromEndFooter() && mFooterPullLayout != null){
	        mFooterPullLayout.setPullPadding(padding, isAnimation);
		}
    }
	
	private void setPullToRefreshState(PullMode mode) {
		// isBack tells the layout the state is dropping back from release-to-refresh rather than
		// starting a pull.
		boolean isBack = false;
		if (state == PullState.RELEASE_TO_REFRESH) {
			isBack = true;
		}
		state = PullState.PULL_TO_REFRESH;
		
		mPrlBase.onPullToRefresh(mode);
		if (mode == PullMode.Header){
			mPullHeaderView.setPullToRefreshState(isBack);
		} else if (isPullFromEndFooter() && mFooterPullLayout != null){
			mFooterPullLayout.setPullToRefreshState(isBack);
		}
	}

	private void setReleaseToRefreshState(PullMode mode) {
		state = PullState.RELEASE_TO_REFRESH;
		
		mPrlBase.onReleaseToRefresh(mode);
		if (mode == PullMode.Header){
			mPullHeaderView.setReleaseToRefreshState();
		} else if (isPullFromEndFooter() && mFooterPullLayout != null){
			mFooterPullLayout.setReleaseToRefreshState();
		}
	}

	private void setDoneState(PullMode mode) {
		state = PullState.DONE;
		notifyDoneState(mode);
	}
	
	/**
	 * Collapses the header, and under PullFromEnd the footer, with animation, reports onDone, then
	 * clears any loading progress.
	 */
	private void notifyDoneState(PullMode mode) {
		notifyHeaderPullPadding(-mHeaderSize, true);
		mPullHeaderView.setDoneState();
		if (isPullFromEndFooter() && mFooterPullLayout != null){
			notifyFooterPullPadding(-mHeaderSize, true);
			mFooterPullLayout.setDoneState();
		}
		
		mPrlBase.onDone(mode);
		
		isLoadingShowing = false;
		mTipHeaderView.hideLoadingProgress();
	}
	
	/**
	 * Shows the refreshing label and fires onRefreshing without changing state or expanding the
	 * header, so touch pulls stay enabled.
	 */
	public void showHeaderLoading(){
		notifyHeaderPullPadding(-mHeaderSize, false);
		mPullHeaderView.setRefreshingState();
		
		mPrlBase.onRefreshing(PullMode.Header);
	}
	
	public boolean isHasMore() {
		return mHasMore;
	}

	/**
	 * Only a refresh is held back: if it began 200ms ago, completion is posted 300ms later;
	 * load-more and other states complete at once.
	 */
	public void onRefreshComplete(){
		if (state == PullState.REFRESHING){
			long nowl = System.currentTimeMillis();
			long interval = nowl - refreshingStartTime;
			if (interval < MIN_REFRESHING_INTERVAL){
				Log.w(TAG, "show refreshing interval is less.......");
				mPrlView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						performRefreshComplete();
					}
				}, MIN_REFRESHING_INTERVAL - interval);
				return;
			}
		}
		performRefreshComplete();
	}
	
	private void performRefreshComplete(){
		boolean needLoadMore = false;
		needShowLoading = false;
		// A load-more requested during the refresh is honoured only if auto load-more is still
		// enabled, which also requires the last position to be visible now.
		if (state == PullState.REFRESHING && needLoadMoreWhileRefreshCompleted){
			needLoadMoreWhileRefreshCompleted = false;
			needLoadMore = true;
		}
		
		if (needLoadMore && isAutoLoadMoreFooter() && isAutoLoadMoreEnable()){
			state = PullState.LOADING_MORE;
			changePullState(PullState.LOADING_MORE);
		} else {
			changePullState(PullState.DONE);
			// After DONE, the footer is hidden for an empty list or when nothing more is left;
			// otherwise a missing network switches it to its network-disabled look.
			if (isAutoLoadMoreFooter() && mFooterLoadingMore != null){
				mFooterLoadingMore.setHasMore(mHasMore);
				if (isEmpty() || (!mHasMore && !isLoadingMore())){
					mFooterLoadingMore.setVisibility(View.GONE);
				} else if (!NetworkManager.isNetworkAvailable(mContext)){
					mFooterLoadingMore.setNetworkDisabled();
				}
			}
		}
	}
	
	public void commitLoadMoreWhileRefreshCompleted(){
		needLoadMoreWhileRefreshCompleted = true;
	}

	/**
	 * Requires the auto-load-more footer, which exists only in AutoLoadMore mode after
	 * notifySetAdapter has run.
	 */
	public void refreshing(){
		mFooterLoadingMore.setVisibility(View.VISIBLE);
		mFooterLoadingMore.refreshing();
	}
	
	/**
	 * Called before createFooterStartPoint, so when both ends are visible the header side wins;
	 * nothing happens once a side is chosen.
	 */
	private void createStartPoint(MotionEvent ev){
		if (mPullMode == null && isFirstPositionVisible()){
			mPullMode = PullMode.Header;
			startPoint = (int) ev.getY();
		}
	}
	
	private void createFooterStartPoint(MotionEvent ev){
		// A footer pull starts only when more data is available.
		if (mPullMode == null && isLastPositionVisible() && isHasMore()){
			mPullMode = PullMode.Footer;
			startPoint = (int) ev.getY();
		}
	}
	
	private boolean isPullRefreshEnable(){
		return state != PullState.REFRESHING && state != PullState.LOADING_MORE;
	}
	
	/**
	 * Always returns false, so the caller's own touch handling still runs.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
	    final int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Records the anchor on press when an end of the list is already visible.
			createStartPoint(ev);
			if (isPullFromEndFooter()){
				createFooterStartPoint(ev);
			}
			Log.v(TAG, "ACTION_DOWN, record MotionEvent press position...");
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			// On release, a partial pull collapses to DONE while a pull past the threshold starts
			// refreshing or loading more depending on the side dragged.
			if (state != PullState.REFRESHING){
		        if (state == PullState.PULL_TO_REFRESH) {
		            changePullState(PullState.DONE);
		            Log.v(TAG, "pull to done state...");
		        }
				if (state == PullState.RELEASE_TO_REFRESH){
					if (mPullMode == PullMode.Header){
						changePullState(PullState.REFRESHING);
					} else {
						changePullState(PullState.LOADING_MORE);
					}
					Log.v(TAG, "release to done state...");
				}
			}
			mPullMode = null;
			
		} else if (action == MotionEvent.ACTION_MOVE) {
			// A drag that began mid-list gets its anchor once the list reaches an end during the
			// move.
			if (mPullMode == null){
				createStartPoint(ev);
				if (isPullFromEndFooter()){
					createFooterStartPoint(ev);
				}
				Log.v(TAG, "record position when ACTION_MOVE...");
			}
			
			int tempPoint = (int) ev.getY();
			
			// Dragging has no effect while refreshing or loading more.
			boolean pullEnable = mPullMode != null && isPullRefreshEnable();
			
			if (pullEnable) {
				if (state == PullState.RELEASE_TO_REFRESH) {
					onPullHeaderVisibleCompletely(mPullMode);
					// Integer division here: with a 60px header, 119px of drag gives 59, which
					// drops back below the threshold; moving back past the anchor ends the pull.
					if (Math.abs((tempPoint - startPoint)) / RATIO < mHeaderSize) {
						// The sign of (tempPoint - startPoint) * mPullMode.value tells whether the
						// finger is on the pulling side of the anchor for that side.
						if (mPullMode != null && (tempPoint - startPoint) * mPullMode.value > 0){
							changePullState(PullState.PULL_TO_REFRESH);
						}
						Log.v(TAG, "Pull state: ReleaseToRefresh -> PullToRefresh");

					} else if (mPullMode != null && (tempPoint - startPoint) * mPullMode.value <= 0) {
						changePullState(PullState.DONE);
						Log.v(TAG, "Pull state: ReleaseToRefresh -> Done");
					}
				}
				// The blocks run in sequence, so a state set by an earlier block is re-checked in
				// the same move; DONE can become PULL_TO_REFRESH and get its padding in one event.
				if (state == PullState.PULL_TO_REFRESH) {
					onPullHeaderVisibleCompletely(mPullMode);
					if ((Math.abs(tempPoint - startPoint) * 1.0f / RATIO) >= mHeaderSize) {
						changePullState(PullState.RELEASE_TO_REFRESH);
						Log.v(TAG, "Pull state: Done/PullToRefresh -> ReleaseToRefresh");

					} else if (mPullMode != null && (tempPoint - startPoint) * mPullMode.value <= 0) {
						changePullState(PullState.DONE);
						Log.v(TAG, "Pull state: Done/PullToRefresh -> Done");
					}
				}
				if (state == PullState.DONE && mPullMode != null && (tempPoint - startPoint) * mPullMode.value > 0) {
					changePullState(PullState.PULL_TO_REFRESH);
				}
				if (state == PullState.PULL_TO_REFRESH) {
					// Visible header amount: with a 60px header, 80px of drag gives 40 - 60 = -20,
					// partly shown; 160px gives 20 beyond full height.
					int padding = (int) ((Math.abs(tempPoint - startPoint) * 1.0f / RATIO) - mHeaderSize);
					if (mPullMode == PullMode.Header){
						notifyHeaderPullPadding(padding, false);
					} else {
						notifyFooterPullPadding(padding, false);
					}
					Log.v(TAG, "PULL_TO_REFRESH, startPoint: " + startPoint + ", tempPoint: " + tempPoint + ", pull header view padding: " + padding);
					// Don't return here, else it can't come to
					// release to refresh state.
				}
				if (state == PullState.RELEASE_TO_REFRESH){
					int padding = (int) ((Math.abs(tempPoint - startPoint) * 1.0f / RATIO) - mHeaderSize);
					if (mPullMode == PullMode.Header){
						notifyHeaderPullPadding(padding, false);
					} else {
						notifyFooterPullPadding(padding, false);
					}
					Log.v(TAG, "RELEASE_TO_REFRESH, startPoint: " + startPoint + ", tempPoint: " + tempPoint + ", pull header view padding: " + padding);
				}
			}
			
			
		}
		
		return false;
	}
	
	public void showNoDataTip(){
		mTipHeaderView.showNoDataTip();
		int height = calculateHeaderSize();
		// Before the first layout the height is unknown, so sizing is deferred to the layout
		// listener.
		if (height == 0 && !invokedOnGlobalLayout){
			needShowHeaderTip = true;
		} else {
			mTipHeaderView.setHeight(height);
			needShowHeaderTip = false;
		}
		
		Log.i(TAG, "show no data tip: " + height);
	}
	
	public void showNetworkDisableTip(){
		mTipHeaderView.showNetworkDisabledTip();
		int height = calculateHeaderSize();
		// Same deferral as showNoDataTip, but with the network-disabled tip.
		if (height == 0 && !invokedOnGlobalLayout){
			needShowHeaderTip = true;
		} else {
			mTipHeaderView.setHeight(height);
			needShowHeaderTip = false;
		}
		
		Log.i(TAG, "show no network tip: " + height);
	}
	
	public void hideNoDataTip(){
		mTipHeaderView.hideTip();
	}
	
	public void setLoadingTip(String text){
		mTipHeaderView.setLoadingText(text);
	}
	
	public void showLoadingProgress(){
		// The flag is set at once, so pulling is disabled even while showing is deferred.
		isLoadingShowing = true;
		int height = calculateHeaderSize();
		if (height == 0 && !invokedOnGlobalLayout){
			needShowLoading = true;
		} else {
			needShowLoading = false;
			mTipHeaderView.showLoadingProgress();
			mTipHeaderView.setHeight(height);
		}
	}

	protected int calculateHeaderSize(){
		// Sums the heights of visible registered headers, skipping the tip and pull headers; the
		// tip header takes the rest of the view height minus 5, never less than
		// minHeaderTipHeader.
		int headerSize = 0;
		int headerCount = CollectionUtil.size(mHeaderViews);
		for (int i=0;i<headerCount;i++){
			FixedView child = mHeaderViews.get(i);
			if (child != null && child.view != null 
				&& child.view != mTipHeaderView && child.view != mPullHeaderView 
				&& child.view.getVisibility() == View.VISIBLE){
				headerSize += child.view.getHeight();
			}
		}
		int tipHeaderSize = 0;

		int viewSize = mPrlView.getHeight();

		if (viewSize > 0){
			// Example: an 800px view with 200px of headers gives 595; if headers take 780px the
			// distance is 15, so the minimum is used.
			int distance = viewSize - headerSize - 5;
			if (distance < minHeaderTipHeader){
				tipHeaderSize = minHeaderTipHeader;
			} else {
				tipHeaderSize = distance;
			}
		} else {
			Log.w(TAG, "no measure height value.");
		}
		// Returns 0 when the view has no height yet, which the show methods treat as not measured.
		return tipHeaderSize;
	}
	
	public boolean isPullEnable(){
		return !isLoadingShowing;
	}
	
	public boolean isShowingLoadingProgress(){
		return isLoadingShowing;
	}
	
	private void hideLoadingProgress(){
		isLoadingShowing = false;
		mTipHeaderView.hideLoadingProgress();
	}
	
	/**
	 * The tip header is hidden before being attached; the auto-load-more footer is built inside
	 * its frame before notifyAddFooter so the frame already holds it.
	 */
	public void notifySetAdapter(){
		if (!mAddedHeaderTipView){
			mTipHeaderView.hide();
			notifyAddTipHeader();
			mAddedHeaderTipView = true;
		}
		
		if (!mAddedLvFooter && isShowFooterLayout()){
			mAddedLvFooter = true;
			if (isAutoLoadMoreFooter() && mLvFooterLoadingFrame != null){
				createAutoLoadMoreFooter();
			}
			notifyAddFooter();
		}
	}

	/**
	 * The footer starts GONE and is shown through setHasMore or showFooterLoadingMore.
	 */
	protected void createAutoLoadMoreFooter() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		mFooterLoadingMore = new FooterLoadingMoreLayout(mContext);
		mFooterLoadingMore.setTextColor(mHeaderFooterTextColor);
		mFooterLoadingMore.setVisibility(View.GONE);
		mLvFooterLoadingFrame.addView(mFooterLoadingMore, lp);
	}
	
	public void setNoDataTip(int resId){
		mTipHeaderView.setNoDataTip(resId);
	}
	
	public void setNoDataTip(String tip){
		mTipHeaderView.setNoDataTip(tip);
	}
	
    public void setNoDataTipClickListener(View.OnClickListener listener) {
		mTipHeaderView.setNoDataTipOnClickListener(listener);
    }
	
	public void setHeaderTextColor(int color){
		mPullHeaderView.setHeaderTextColor(color);
		mTipHeaderView.setTextColor(color);
	}
	
	public void setHeaderTextSize(int unit, float textSize){
		mPullHeaderView.setTextSize(unit, textSize);
		mTipHeaderView.setTextSize(unit, textSize);
		if (mFooterLoadingMore != null){
			mFooterLoadingMore.setTextSize(unit, textSize);
		}
		if (isPullFromEndFooter() && mFooterPullLayout != null){
			mFooterPullLayout.setTextSize(unit, textSize);
		}
	}
	
	public void showFooterLoadingMore(){
		if (mFooterLoadingMore != null){
			mFooterLoadingMore.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideFooterLoadingMore(){
		if (mFooterLoadingMore != null){
			mFooterLoadingMore.setVisibility(View.GONE);
		}
	}
	
	/**
	 * In AutoLoadMore mode the footer is shown when more data exists and hidden otherwise, except
	 * during a load-more so the running load stays visible.
	 */
	public void setHasMore(boolean hasMore){
		mHasMore = hasMore;
		if (isAutoLoadMoreFooter()){
			if (mFooterLoadingMore != null){
				mFooterLoadingMore.setHasMore(hasMore);
			}
			if (hasMore) {
				showFooterLoadingMore();
			} else if (!isLoadingMore()){
				hideFooterLoadingMore();
			}
		}
	}
	
	public boolean isRefreshing(){
		return state == PullState.REFRESHING;
	}
	
	public boolean isLoadingMore(){
		return state == PullState.LOADING_MORE;
	}
	
	/**
	 * 
	 * @return Whether the first position of the proxied view is visible.
	 * 
	 */
	public abstract boolean isFirstPositionVisible();
	
	/**
	 * 
	 * @return Whether the last position of the proxied view is visible.
	 * 
	 */
	public abstract boolean isLastPositionVisible();
	
	public abstract void proxy();
	
	/**
	 * Notify to add the tip header to the proxied view.
	 */
	protected abstract void notifyAddTipHeader();
	
	/**
	 * Notify to add the footer to the proxied view.
	 */
	protected abstract void notifyAddFooter();
	
	protected abstract boolean isChild0Topside(View v);
	
	protected abstract boolean isEmpty();

	/**
	 * Called while the pull header or footer is being dragged.
	 * 
	 * @param pullMode the side being pulled
	 */
	protected abstract void onPullHeaderVisibleCompletely(PullMode pullMode);
	
	public boolean isAutoLoadMoreEnable(){
		// Auto load-more needs the AutoLoadMore mode, more data, no load already running, and the
		// last position on screen.
		return isAutoLoadMoreFooter() && mHasMore && !isLoadingMore() && isLastPositionVisible();
	}
	
    public void setHeaderPullStatusLabels(int[] hints) {
    	mPullHeaderView.setPullStatusLabels(hints);
    }
    
    public void setPullHeaderBackground(int resId){
    	mPullHeaderView.setHeaderBackground(resId);
    }

    protected boolean isAutoLoadMoreFooter(){
    	return mMode == Mode.AutoLoadMore;
    }

    protected boolean isPullFromEndFooter(){
    	return mMode == Mode.PullFromEnd;
    }

    private boolean isShowFooterLayout() {
    	return mMode != Mode.None && mMode != Mode.PullFromStart;
    }
    
    public void notifyScrollIdleForLoadMore(){
    	// During a refresh the request is stored and replayed by performRefreshComplete instead of
    	// starting a second load.
    	if (isAutoLoadMoreEnable()){
	    	Log.e(TAG, "notifyLoadingmore -----------" + isRefreshing() + ", state: " + state);
	    	if (isRefreshing()){
	       		commitLoadMoreWhileRefreshCompleted();
	    	} else {
		    	changePullState(PullState.LOADING_MORE);
	    	}
    	}
    }

	public void hideFooterForce() {
		if (isPullFromEndFooter() && mFooterPullLayout != null){
			mFooterPullLayout.hideHeaderForce();
		}
	}

	public void hideHeaderForce() {
		mPullHeaderView.hideHeaderForce();
	}
}

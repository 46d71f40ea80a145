/*
 * Shows a swipeable full-screen gallery of images loaded by URL, and fades itself in and out over
 * other content. A MaskAdapter supplies the items and their URLs. setMaskAdapter hooks the
 * adapter's change callback, so each data change builds a new inner PagerAdapter and returns the
 * ViewPager to the first page. onPageSelected compares the new position with mCurrentIndex, sends
 * next, previous, first and last callbacks to the registered listeners, then shows a position
 * indicator that a weakly referencing handler hides after a delay. Any setVisibility call that
 * hides the layout, whether from the fade-out or the back key, notifies onDismiss.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.brivezo.util.CollectionUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 放大显示图片
 */
public class MaskImageLayout extends FrameLayout implements
		ViewPager.OnPageChangeListener {
	/** 图片切换、滑到头/底及隐藏时的监听 */
	public interface IOnImageChangeListener {
		/**
		 * 显示第newPos张图片
		 * @param oldPos
		 */
		public void moveNext(int newPos, int oldPos);
		/**
		 * 显示第newPos张图片
		 * @param oldPos
		 */
		public void movePrevious(int newPos, int oldPos);
		/** 滑到第一页 */
		public void onMovedFirst();
		/** 滑到最后一页 */
		public void onMovedLast();
		/** 隐藏 */
		public void onDismiss();
	}

	/**
	 * Package-private path from MaskAdapter back to the layout. The layout's one implementation
	 * rebuilds the pager each time the adapter's data is replaced or cleared.
	 */
	interface IOnImageChangedListener{
		void onImageChanged();
	}

	/**
	 * Holds the image items and maps a position to a URL. getItem and getUrl check bounds and
	 * return null outside 0..count-1, so getItemUrl only gets valid positions when it is reached
	 * through getUrl.
	 */
	public static abstract class MaskAdapter<T> {

		/**
		 * Null until setData or clearData runs; getCount reads it through CollectionUtil.size.
		 */
		private List<T> mData;
		/**
		 * Set only by the layout in setMaskAdapter, so data changes made before that call notify
		 * nobody.
		 */
		private IOnImageChangedListener listener;

		public List<T> getData() {
			return mData;
		}

		public int getCount() {
			return CollectionUtil.size(mData);
		}

		public boolean isEmpty() {
			return getCount() == 0;
		}

		/**
		 * A null list is stored as an empty list. The listener is only attached in setMaskAdapter,
		 * which builds the pager for the data set before that call.
		 */
		public void setData(List<T> data){
			if(data == null){
				data = new ArrayList<T>();
			}
            mData = data;
			if(listener != null){
				listener.onImageChanged();
			}
		}

		/**
		 * Like setData, this notifies the listener, so the pager drops its pages.
		 */
		public void clearData(){
			mData = new ArrayList<T>();
			if(listener != null){
				listener.onImageChanged();
			}
		}

		/**
		 * With three items, getItem(3) and getItem(-1) both return null rather than throwing.
		 */
		public T getItem(int position){
			return position >= 0 && position < getCount() ? mData.get(position) : null;
		}

		public String getUrl(int position){
			return position >= 0 && position < getCount() ? getItemUrl(position) : null;
		}

		public abstract String getItemUrl(int position);

		void setIOnImageChangedListener(IOnImageChangedListener listener) {
			this.listener = listener;
		}
	}

	/**
	 * Each item is itself the URL. The constructor's setData runs before any listener is attached;
	 * setMaskAdapter builds the pager for it.
	 */
	public static class SimpleMaskAdapter extends MaskAdapter<String> {

		public SimpleMaskAdapter(List<String> urls){
			setData(urls);
		}

		@Override
		public String getItemUrl(int position) {
			return getItem(position);
		}
	}

	private class MaskImageAdapter extends PagerAdapter {

		private SparseArray<InternalScaleView> mChildren;

		public MaskImageAdapter() {
			mChildren = new SparseArray<>();
		}

		/**
		 * POSITION_NONE tells ViewPager that no existing page keeps its place, so on a data-set
		 * refresh it rebuilds every page instead of reusing views bound to old URLs.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Creates a page, starts an asynchronous load of its URL through the shared ImageLoader,
		 * records the page by position and adds it to the container. The returned object is the
		 * view itself, which isViewFromObject relies on.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				if (getCount() > 0) {
					final InternalScaleView scaleView = new InternalScaleView(mContext);
					scaleView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					scaleView.setIOnClickViewListener(mClickedImageListener);

					String imageUrl = mImageAdapter.getUrl(position);
					// The bitmap arrives later through this callback, so the page stays blank
					// until loading completes.
					ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							scaleView.setImageBitmap(loadedImage);
						}
					});

					// Kept by position because destroyItem finds the view here rather than through
					// the object it is passed.
					mChildren.put(position, scaleView);
					container.addView(scaleView);
					return scaleView;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				InternalScaleView scaleView = mChildren.get(position);
				if (scaleView != null) {
					// Clearing the bitmap first drops the page's reference to the image. The slot
					// is set to null instead of removed, so a later get for this position also
					// returns null.
					scaleView.setImageBitmap(null);
					mChildren.put(position, null);
					container.removeView(scaleView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			// Read live from the data adapter, so the page count follows the adapter's current
			// list.
			return mImageAdapter == null ? 0 : mImageAdapter.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	/** 默认显示/隐藏图片的动画时间 */
	private static final long DEFAULT_ANIM_DURATION = 500;
	/**
	 * Milliseconds the position indicator stays up after the last page change before the handler
	 * fades it out.
	 */
	private static final long INDICATOR_VISIABLE_DURATION = 1000;

	private static final String TAG = "widget.MaskImage";

	/**
	 * The only message code that InternalHandler acts on.
	 */
	private static final int MSG_HIDE_INDICATOR = 2;

	/**
	 * Entries are not checked when added; every dispatch loop below skips null entries.
	 */
	private List<IOnImageChangeListener> mImageChangeListeners;

	protected Context mContext;
	private ViewPager mViewPager;
	/** 显示当前索引信息 */
	private TextView tvIndicator;

	private int mCurrentIndex = -1; // 当前显示第几个索引
	private long startShowImageTime; // 开始显示时间

	private MaskImageAdapter mViewPagerAdapter;
    /**
     * Null until setMaskAdapter runs; getImageUrl, getImageSize and getCurrentImageUrl check for
     * that.
     */
    private MaskAdapter<?> mImageAdapter;

	/**
	 * The adapter's change callback. setMaskAdapter also calls it directly to build the first
	 * pager.
	 */
	private IOnImageChangedListener mOnImageChangeListener = new IOnImageChangedListener() {

        @Override
        public void onImageChanged() {
            // A fresh pager adapter is built on every data change, and the pager jumps back to the
            // first image, which the next onPageSelected counts as the first selection.
            mCurrentIndex = -1;
            mViewPagerAdapter = new MaskImageAdapter();
            mViewPager.setAdapter(mViewPagerAdapter);
            mViewPager.setCurrentItem(0);
        }
    };

	/**
	 * Holds the layout only through a weak reference, so a pending delayed hide message does not
	 * keep the layout alive.
	 */
	private Handler mHandler = new InternalHandler(this);
	/**
	 * Shared by the layout and by every page view. A tap during a show or hide fade is ignored, so
	 * a fade-out never starts on top of a running fade.
	 */
	private View.OnClickListener mClickedImageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("test", " ----> hide image is animating ...");

			if(isAnimating){
				return;
			}
			startHideAnimation();
		}
	};
	/** 是否正在显示动画 */
	private boolean isAnimating;

	public MaskImageLayout(Context context) {
		this(context, null);
	}

	public MaskImageLayout(Context context, AttributeSet attrs){
		super(context, attrs);

		mContext = context;
        mImageChangeListeners = new ArrayList<>();
		initView(context);
	}

	/**
	 * The inflated resource must contain view_pager and tv_indicator. The layout registers itself
	 * as the page listener, which is how onPageSelected drives the callbacks and the indicator.
	 */
	private void initView(Context context) {
		inflate(context,R.layout.lib_cias_layout_movie_mask_image, this);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(this);
		tvIndicator = (TextView) findViewById(R.id.tv_indicator);

		setOnClickListener(mClickedImageListener);
	}

	/**
	 * 显示第几张图片
	 * 
	 * @param index
	 */
	public void showImage(int index) {
		// mViewPagerAdapter exists once setMaskAdapter has run.
		int size = mViewPagerAdapter.getCount();
		// Nothing happens with no items, and a call made during a fade is dropped rather than
		// queued.
		if (size == 0) {
			return;
		} else if (isAnimating) {
			Log.e("test", " ----> show image is animating ...");
			return;// 动画进行中不处理
		}

		// Only a hidden layout fades in; if it is already visible, it just jumps to the page.
		if (getVisibility() != View.VISIBLE) { // 已经隐藏
			setVisibility(View.VISIBLE);
			startShowAnimation();
		}

		// An out-of-range index is clamped: with 5 images, showImage(9) shows index 4 and
		// showImage(-2) shows index 0.
		if (index < 0)
			index = 0;
		if (index >= size)
			index = size - 1;
		// The jump is immediate, with no smooth scroll; onPageSelected then reports the change to
		// the listeners.
		mViewPager.setCurrentItem(index, false);

	}

	/**
	 * 设置图片适配器
	 * 
	 * @param imageAdapter
	 */
	public <T> void setMaskAdapter(MaskAdapter<T> imageAdapter) {
		mCurrentIndex = -1;
		mImageAdapter = imageAdapter;
		// From here on, setData and clearData on this adapter rebuild the pager. The direct call
		// below builds it for data that was set while no listener was attached.
		mImageAdapter.setIOnImageChangedListener(mOnImageChangeListener);
		mOnImageChangeListener.onImageChanged();
	}

	/** 显示图片动画 */
	private void startShowAnimation() {
		// Fades alpha from 0 to 1 over DEFAULT_ANIM_DURATION ms. isAnimating stays true from start
		// until end or cancel, which blocks showImage and the tap-to-hide listener meanwhile.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
		objectAnimator.setDuration(DEFAULT_ANIM_DURATION);
		objectAnimator.setTarget(this);
		objectAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
				isAnimating = true;
				startShowImageTime = System.currentTimeMillis();
			}

			@Override
			public void onAnimationRepeat(Animator animator) { }

			@Override
			public void onAnimationEnd(Animator animator) {
				isAnimating = false;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				isAnimating = false;
			}
		});
		objectAnimator.start();
	}

	/** 隐藏图片动画 */
	private void startHideAnimation() {
		// Fades alpha from 1 to 0, then sets GONE on end or cancel, which also fires onDismiss.
		// Alpha is left at 0, which is why the show fade starts from 0.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
		objectAnimator.setDuration(DEFAULT_ANIM_DURATION);
		objectAnimator.setTarget(this);
		objectAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
				isAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animator animator) { }

			@Override
			public void onAnimationEnd(Animator animator) {
				isAnimating = false;
				MaskImageLayout.this.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				isAnimating = false;
				MaskImageLayout.this.setVisibility(View.GONE);
			}
		});
		objectAnimator.start();
	}

	/** 显示索引信息 */
	private void showIndicator() {
		// The text is 1-based: the third of eight images shows "3/8".
		String text = (getCurrentIndex() + 1) + "/" + getImageSize();
		tvIndicator.setText(text);

		// Only a hidden indicator gets the fade-in; the view is marked VISIBLE when the fade ends
		// or is cancelled.
		if (tvIndicator.getVisibility() != View.VISIBLE) {
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvIndicator, "alpha", 0f, 1f);
			objectAnimator.setDuration(200);
			objectAnimator.setTarget(tvIndicator);
			objectAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					tvIndicator.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					tvIndicator.setVisibility(View.VISIBLE);
				}
			});
			objectAnimator.start();
		}
		// Removing the pending hide first restarts the countdown. Quick page changes keep the
		// indicator up until one second after the last one.
		mHandler.removeMessages(MSG_HIDE_INDICATOR);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_INDICATOR, INDICATOR_VISIABLE_DURATION);
	}

	/** 隐藏索引信息 */
	private void hideIndicator() {
		// Reached only through the delayed handler message. It ends INVISIBLE rather than GONE, so
		// the indicator keeps its layout space.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvIndicator, "alpha", 1f, 0f);
		objectAnimator.setDuration(200);
		objectAnimator.setTarget(tvIndicator);
		objectAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				tvIndicator.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				tvIndicator.setVisibility(View.INVISIBLE);
			}
		});
		objectAnimator.start();
	}

	private static class InternalHandler extends Handler {

		private WeakReference<MaskImageLayout> mLayout;

		public InternalHandler(MaskImageLayout layout) {
			mLayout = new WeakReference<MaskImageLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			// The layout may have been collected while the delayed message waited; the message is
			// then dropped.
			if(mLayout == null || mLayout.get() == null)
				return;
			switch (msg.what) {
			case MSG_HIDE_INDICATOR: {
				mLayout.get().hideIndicator();
				break;
			}
			}
		}
	};

	public String getImageUrl(int index){
		return mImageAdapter != null ? mImageAdapter.getUrl(index) : null;
	}

	/** 获取图片的总大小 */
	public int getImageSize() {
		return mImageAdapter != null ? mImageAdapter.getCount() : 0;
	}

	/** 获取当前显示的图片位置 */
	public int getCurrentIndex() {
		// -1 means no page has been selected since the last rebuild; callers then get 0.
		return mCurrentIndex == -1 ? 0 : mCurrentIndex;
	}

	/** 获取当前显示的图片URL */
	public String getCurrentImageUrl() {
		return mImageAdapter != null ? mImageAdapter.getUrl(getCurrentIndex())
				: null;
	}

	/** 设置监听器（替换已有的监听器） */
	public void setIOnImageChangeListener(IOnImageChangeListener l) {
		// Replaces every listener, including ones added through addIOnImageChangeListener.
		mImageChangeListeners.clear();
        mImageChangeListeners.add(l);
	}
	
	public void addIOnImageChangeListener(IOnImageChangeListener l) {
        // There is no duplicate check, so a listener added twice receives each callback twice.
        mImageChangeListeners.add(l);
    }

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/** 拖到不同图片 */
	@Override
	public void onPageSelected(int position) {
		// The direction comes from comparing with the previous position: going from 2 to 4 calls
		// moveNext(4, 2), and going from 4 to 1 calls movePrevious(1, 4). The listener helpers
		// must run before mCurrentIndex is overwritten, because they pass it as oldPos.
		if (mCurrentIndex != -1 && mCurrentIndex != position) {
			if(mCurrentIndex < position){
				performMovedNextListener(position);
				performMovedNext(position);
			}else if(mCurrentIndex > position){
				performMovedPreviousListener(position);
				performMovedPrevious(position);
			}
		} else if (mCurrentIndex == -1 && position > 0) { // 默认加载第Position张图片
			performMovedNextListener(position);
			performMovedNext(position);
		}
		mCurrentIndex = position;

		// First is checked before last, so with a single image position 0 reports only
		// onMovedFirst.
		if (position == 0) {
			performMovedFirst();
		} else if (position == getImageSize() - 1) {
			performMovedLast();
		}

		showIndicator();
	}

	private void performMovedFirst() {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null)
				listener.onMovedFirst();
		}
	}

	private void performMovedLast() {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null)
				listener.onMovedLast();
		}
	}

	private void performMovedPreviousListener(int pos) {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null){
				listener.movePrevious(pos, mCurrentIndex);
			}
		}
	}

	/**
	 * Empty hook for subclasses, called after the listeners; mCurrentIndex still holds the old
	 * position at that point.
	 */
	protected void performMovedPrevious(int newPos){}

	private void performMovedNextListener(int pos) {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null){
				listener.moveNext(pos, mCurrentIndex);
			}
		}
	}

	protected void performMovedNext(int newPos){}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility != VISIBLE){
			for (IOnImageChangeListener l : mImageChangeListeners) {
				if (l != null)
					l.onDismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// 返回键隐藏
		if (keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == View.VISIBLE) {
			Log.i(TAG, "MaskImage onKeyDown KEYCODE_BACK, is visible.");
			handled = true;
			setVisibility(View.GONE);
			return handled;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * An inner class rather than a static one, because it reaches the layout's mViewPager.
	 */
	private class InternalScaleView extends ScaleImageView {

		public InternalScaleView(Context context) {
			super(context);
		}

		/**
		 * 按下时，图片显示区域超出view宽/高则禁止ViewPager拦截touch事件，
		 * 以便拖动放大后的图片而不是切换到下一张。
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // Decided once per gesture, at the first finger down; the false branch restores
                // interception that an earlier gesture on a zoomed image disabled.
                case MotionEvent.ACTION_DOWN:
                    if (getDstRect().width() > width || getDstRect().height() > height) {
                        mViewPager.requestDisallowInterceptTouchEvent(true);
                    } else {
                        mViewPager.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
            return super.onTouchEvent(event);
        }

    }

}

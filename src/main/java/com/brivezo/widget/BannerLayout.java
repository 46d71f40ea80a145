/*
 * Wraps a ViewPager and a CirclePageIndicator inflated from a layout, and turns pages
 * automatically through a Handler message that reschedules itself. Attaching to a window starts
 * the chain, resume() restarts it with a 3000 ms delay, and pause() or detaching removes the
 * pending message. The handler reaches the layout through a WeakReference, so a queued message
 * does not keep the view alive; once the layout is gone, the chain stops rescheduling.
 */
package com.brivezo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brivezo.lib.special.movie.R;
import com.brivezo.lib.vpi.CirclePageIndicator;

import java.lang.ref.WeakReference;

public class BannerLayout extends RelativeLayout {

	private ViewPager viewPager;
	private CirclePageIndicator indicators;
	private RotateHandler mRotatehandler;
	
	/**
	 * Read only by resume() and onAttachedToWindow(); changing it does not remove a message
	 * already queued.
	 */
	private boolean isRotate = true;
	
	public BannerLayout(Context context) {
		super(context);
		
		init();
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	public void setRotate(boolean isRotate) {
		this.isRotate = isRotate;
	}
	
	private void init() {
		mRotatehandler = new RotateHandler(this);
		LayoutInflater.from(getContext()).inflate(R.layout.lib_cias_layout_banner, this);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indicators = (CirclePageIndicator) findViewById(R.id.indicators);
	}
	
	public void setAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		// The indicator is bound after the adapter is set, so it can read the page count.
		indicators.setViewPager(viewPager);
	}
	
	public void setIndicatorFillColor(int fillColor) {
		indicators.setFillColor(fillColor);
	}
	
	public void setIndicatorPageColor(int pageColor) {
		indicators.setPageColor(pageColor);
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		viewPager.setOnPageChangeListener(listener);
	}
	
	/**
	 * Restarts the single self-rescheduling message, so the pages turn once every 3000 ms. pause()
	 * removes it.
	 */
	public void resume() {
		if (isRotate) {
			mRotatehandler.removeMessages(MSG);
			mRotatehandler.sendMessageDelayed(
					mRotatehandler.obtainMessage(MSG), 3000);
		}
	}
	
	public void pause() {
		mRotatehandler.removeMessages(MSG);
	}
	
	public void setCurrentItem(int position) {
		viewPager.setCurrentItem(position);
	}
	
	public void setCurrentItem(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
    }
	
	private static final int MSG = 0;
	private static class RotateHandler extends Handler {
		private WeakReference<BannerLayout> mLayout;
		
		public RotateHandler(BannerLayout layout) {
			mLayout = new WeakReference<BannerLayout>(layout);
		}
		
		@Override
		public void handleMessage(Message msg) {
		    if(mLayout != null && mLayout.get() != null){
				ViewPager viewPager = mLayout.get().viewPager;
				if (viewPager != null && viewPager.getAdapter() != null) {
					int count = viewPager.getAdapter().getCount();
					if (count > 0) {
						// Advances by one and wraps. With count 3 and current item 2, (2 + 3 + 1)
						// % 3 = 0, so the pager returns to the first page.
						int currIndex = (viewPager.getCurrentItem() + count + 1) % count;
						if (currIndex < count) {
							viewPager.setCurrentItem(currIndex, true);
						}
					}
				}
				// Reschedules even when there is no adapter or no page yet, so rotation starts by
				// itself once an adapter appears.
				sendMessageDelayed(obtainMessage(MSG), 3000);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (isRotate) {
			// Sent with no delay, so the first turn happens right after attach and the following
			// ones every 3000 ms.
			mRotatehandler.sendMessage(mRotatehandler.obtainMessage(MSG));
		}
	}
	
	@Override
	public boolean isActivated() {
		return super.isActivated();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Stops the chain, so no page turn is scheduled while the view is off screen.
		mRotatehandler.removeMessages(MSG);
	}
}

/*
 * Turns raw touches on a view into click or long-click callbacks, decided at finger-up from the
 * press length and from whether the finger moved.
 */
package com.brivezo.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class OnTouchConvertClickListener implements View.OnTouchListener {

	private long startTimeL = -1; // 开始时间
	private float startX, startY;
	private boolean isMoved, isClicked;
	
	/**
	 * A fixed pixel allowance, not scaled by screen density: moving more than 50 px on either axis
	 * cancels both callbacks.
	 */
	private static final int TOUCH_SLOP_PX = 50; 

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		long nowl;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isMoved = false; // 首次执行动作初始化
			isClicked = true;
			startTimeL = System.currentTimeMillis();
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			if (Math.abs(x - startX) > TOUCH_SLOP_PX
					|| Math.abs(y - startY) > TOUCH_SLOP_PX) {
				isMoved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A second finger clears isClicked, so a multi-touch gesture produces neither
			// callback.
			if (isClicked) {
				nowl = System.currentTimeMillis();
				long pressTime = nowl - startTimeL;
				// Shorter than the long-press timeout is a click; anything longer is a long click.
				if (pressTime < ViewConfiguration.getLongPressTimeout()) { // 短按(点击)
					if (!isMoved) {
						onClick(v);
					}
				} else { // 长按
					if (!isMoved) {
						onLongClick(v);
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isClicked = false;
			break;
		default:
			break;
		}
		// Every event is consumed, so the view's own click and long-click handling never runs.
		return true;
	}

	protected abstract void onClick(View v);

	protected abstract void onLongClick(View v);
}

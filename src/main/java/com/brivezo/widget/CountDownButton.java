/*
 * Disables the button for a countdown and re-enables it when the countdown ends, reporting seconds
 * left and the reset to a listener. An optional key stores the start time in shared preferences,
 * so checkCountDownContinued can resume the remaining time later. Each start goes through
 * initCountDown, which replaces any running timer; ticks call block and the finish calls reset.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.brivezo.lib.special.movie.R;

/**
 * A button with builtin count down function.
 *
 */
public class CountDownButton extends Button{

	/**
	 * Only one timer runs at a time: initCountDown cancels the old one and reset clears it to
	 * null.
	 */
	private ValidcodeCountDownTimer mCountDownTimer;
	private int mCountDownIntervalSecond = 1; // 间隔时间(秒)
	private int mCountDownStepSecond = 1; // 每次减少时间(秒)
	private ICountDownListener mCountDownListener;
	
	public interface ICountDownListener{
		public void onCountDown(long secondLeft);
		public void onReset();
	}
	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
		// A missing attribute gives a 1 second countdown that ticks every second.
		mCountDownIntervalSecond = typed.getInteger(R.styleable.CountDownButton_cdbIntervalSecond, 1);
		mCountDownStepSecond = typed.getInteger(R.styleable.CountDownButton_cdbStepSecond, 1);
		typed.recycle();
	}
	/**
	 * 设置倒计时的间隔(秒)和步长(秒)
	 * @param intervalSecond 间隔时间
	 * @param stepSecond 步长
	 */
	public void settingCountDown(int intervalSecond,int stepSecond){
		this.mCountDownIntervalSecond = intervalSecond;
		this.mCountDownStepSecond = stepSecond;
	}
	/**
	 * 开始下一次倒计时
	 */
	public void countDown(){
		countDown(null);
	}
	/**
	 * 开始下一次倒计时
	 */
	public void countDown(String key){
		// With a key, the start time is written and then read back by checkCountDownContinued, so
		// almost no time has passed and the full interval starts. Without a key nothing is stored,
		// so the countdown cannot be resumed.
		if(!TextUtils.isEmpty(key)){
			saveCountDownStartTime(key);
		} else {
			initCountDown(mCountDownIntervalSecond * 1000);
			return;
		}
		checkCountDownContinued(key);
	}

	/**
	 * 重置倒计时
	 */
	public void cancel(){
		cancel(null);
	}
	/**
	 * 重置倒计时
	 */
	public void cancel(String key){
		if(!TextUtils.isEmpty(key)){
			removeCountDownStartTime(key);
		}
		reset();
	}

	
	/**
	 * 判断是否是在倒计时
	 */
	public boolean checkCountDownContinued(String key){
		// -1 means no stored start, which is also the default read from preferences.
		long lastStartTime = -1;
		
		if(!TextUtils.isEmpty(key)){
			lastStartTime = getLastCountDownStartedTime(key);
		}
		
		if(lastStartTime != -1){
			long pastMilliSecond = System.currentTimeMillis() - lastStartTime;
			// Example: with an interval of 60 s and a start stored 20000 ms ago, 40000 ms are
			// left. A start 60000 ms or more ago leads to reset, which enables the button and
			// returns false.
			if(pastMilliSecond < mCountDownIntervalSecond * 1000){
				long leftMilliSecond = mCountDownIntervalSecond * 1000 - pastMilliSecond;
				initCountDown(leftMilliSecond);
				return true;
			}
		}
		reset();
		
		return false;
	}

	private void initCountDown(long leftMilliSecond){
		// Clamps the value to between 1 ms and the full interval, so a stored start in the future
		// or a zero remainder still gives a valid timer.
		if(leftMilliSecond > mCountDownIntervalSecond * 1000){
			leftMilliSecond = mCountDownIntervalSecond * 1000;
		}
		if(leftMilliSecond <= 0){
			leftMilliSecond = 1;
		}
		if(mCountDownTimer != null){
			mCountDownTimer.cancel();
		}
		mCountDownTimer = new ValidcodeCountDownTimer(leftMilliSecond, mCountDownStepSecond * 1000);
		mCountDownTimer.start();
	}
	private void block(long secondLeft){
		setEnabled(false);
		
		if(mCountDownListener != null){
			mCountDownListener.onCountDown(secondLeft);
		}
	}
	private void reset(){
		if(mCountDownTimer != null){
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		setEnabled(true);
		if(mCountDownListener != null){
			mCountDownListener.onReset();
		}
	}
	private class ValidcodeCountDownTimer extends CountDownTimer {

		public ValidcodeCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			reset();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59999 ms left reports 59.
			block(millisUntilFinished / 1000);
		}
	}
	
	private long getLastCountDownStartedTime(String key){
		SharedPreferences settings = getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
		return settings.getLong(key, -1);
	}
	
	private void saveCountDownStartTime(String key){
		SharedPreferences settings = getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, System.currentTimeMillis());
		editor.commit();
	}

	private void removeCountDownStartTime(String key){
		SharedPreferences settings = getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 通过Activity类名 与 Button的ID生成Pref的名字
	 */
	private String getPrefName(){
		// Buttons with the same context class and id share one preferences file; their keys keep
		// their entries apart.
		return getContext().getClass().getSimpleName() + "_" + getId();
	}
	
	
	public void setICountDownListener(ICountDownListener listener){
		this.mCountDownListener = listener;
	}
}

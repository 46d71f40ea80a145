/*
 * Base for the app's activities. It reports each resume and pause to UMeng. It also gives
 * subclasses short toasts, the screen width, dp to px conversion, and a helper that sets a result
 * and then finishes.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.brivezo.core.Configurators;
import com.brivezo.core.UMeng;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ToastUtil;

/**
 * Activity基类：提示、尺寸换算、返回结果及友盟统计
 */
public class ActivityBase extends FragmentActivity {

	protected Context mContext = this;
	/**
	 * Holds the simple name of the runtime subclass, so each activity gets its own tag without
	 * declaring one.
	 */
	protected String TAG = getClass().getSimpleName();

	@Override
	protected void onResume() {
		super.onResume();
		UMeng.resume(this);
		UMeng.pageStart(this);
	}

	@Override
	protected void onPause() {
		// Teardown reverses onResume: page end first, then pause, then the framework's onPause.
		UMeng.pageEnd(this);
		UMeng.pause(this);
		super.onPause();
	}

	protected void toastShort(String message) {
		ToastUtil.showShort(this, message);
	}

	protected void toastShort(int resId) {
		ToastUtil.showShort(this, resId);
	}

	protected int getScreenWidth() {
		return Configurators.getScreenWidth(this);
	}

	protected int dp2px(int dp) {
		return ResourceUtil.dp2px(this, dp);
	}

	/**
	 * 设置返回结果并关闭
	 */
	protected void performBack(int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}
}

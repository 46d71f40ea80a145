/*
 * Base class for each payment method: subclasses implement pay and report results through the
 * listener set by setIOnPayListener. The listener should be set before pay so results are not
 * dropped.
 */
package com.brivezo.lib.payment;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 功能：支付操作的抽象类
 * 
 */
public abstract class Payer {

	protected Activity mActivity;
	protected Payment mPayment;
	protected IOnPayListener mOnPayListener;

	public Payer(Activity activity, Payment payment) {
		mActivity = activity;
		mPayment = payment;
	}

	/**
	 * 发起支付
	 * 
	 * @param payResult
	 *            支付所需要的相关信息
	 */
	public abstract void pay(PayResult payResult);

	/**
	 * 统一处理web支付结果
	 */
	protected void handleWebPaymentResult(PayResult result) {
		String url = result.payUrl;
		if (mOnPayListener != null) {

			// Success means payUrl is non-empty, and the URL itself is passed as the message; with
			// no listener the result is discarded.
			mOnPayListener.onPayFinished(mPayment, !TextUtils.isEmpty(url), url);
		}
	}

	public void setIOnPayListener(IOnPayListener onPayListener) {
		this.mOnPayListener = onPayListener;
	}
}

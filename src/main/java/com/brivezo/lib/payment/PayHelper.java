/*
 * Maps a Payment choice to the Payer that handles it and starts payment with the caller's listener
 * attached. Both pay overloads attach the listener before calling Payer.pay, so the payer can
 * report its result. Only ALIPAY, VIP_CARD and WXPAY have payers.
 */
package com.brivezo.lib.payment;

import android.app.Activity;

import com.brivezo.lib.payment.alipay.AlipayPayer;
import com.brivezo.lib.payment.member.MemberPayer;
import com.brivezo.lib.payment.wxpay.WXPayer;

/**
 * 功能：支付辅助类，进行各种支付
 */
public class PayHelper {

	/**
	 * Passed to every Payer built by createPayer.
	 */
	private Activity mActivity;

	public PayHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 发起支付
	 * 
	 * @param payment
	 *            支付方式
	 * @param payResult
	 *            订单信息
	 * @param onPayListener
	 *            支付结果监听
	 */
	public void pay(Payment payment, PayResult payResult, IOnPayListener onPayListener) {
		Payer payer = createPayer(payment);
		// Any payment without a payer, null included, is reported at once as a failure through the
		// listener.
		if(payer == null) {
			if(onPayListener != null) {
				onPayListener.onPayFinished(payment, false, "NOT support this payment.");
			}
		} else {
			payer.setIOnPayListener(onPayListener);
			payer.pay(payResult);
		}
	}

	/**
	 * 发起支付
	 * @param payer 支付操作的具体实现者
	 * @param payResult 订单信息
	 * @param onPayListener  支付结果监听
	 */
	public void pay(Payer payer, PayResult payResult, IOnPayListener onPayListener) {
		// Unlike the Payment overload, a null payer here is ignored and the listener is never
		// called.
		if(payer != null) {
			payer.setIOnPayListener(onPayListener);
			payer.pay(payResult);
		}
	}

	/**
	 * Comparisons use == on enum constants, so a null payment falls through and returns null.
	 */
	private Payer createPayer(Payment payment) {
		Payer payer = null;
		if (payment == Payment.ALIPAY) {
			payer = new AlipayPayer(mActivity, payment);
		} else if (payment == Payment.VIP_CARD) {
			payer = new MemberPayer(mActivity, payment);
		} else if (payment == Payment.WXPAY) {
			payer = new WXPayer(mActivity, payment);
		}

		return payer;
	}
}

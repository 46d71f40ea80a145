/*
 * Member-card payment. The server has already charged the card, so pay only reads the returned
 * order status and reports the outcome to the listener.
 */
package com.brivezo.lib.payment.member;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.Payment;

/**
 * 功能：会员卡支付，服务器已扣款，订单状态为"1"即支付成功
 */
public class MemberPayer extends Payer {

	public MemberPayer(Activity activity, Payment payment) {
		super(activity, payment);
	}

	@Override
	public void pay(PayResult payResult) {
		// Only the exact string "1" counts as paid. A null or any other status is a failure, and
		// no exception is thrown because the constant is on the left of equals.
		boolean success = "1".equals(payResult.orderStatus);
		if (mOnPayListener != null) {
			mOnPayListener.onPayFinished(mPayment, success, success ? "支付成功" : "支付失败");
		}
	}
}

/*
 * WeChat web payment that, like the Alipay payer, passes the server's PayResult unchanged to the
 * web-payment handling inherited from Payer.
 */
package com.brivezo.lib.payment.wxpay;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.Payment;

/**
 * 功能：微信web支付
 */
public class WXPayer extends Payer {

	public WXPayer(Activity activity, Payment payment) {
		super(activity, payment);
	}

	@Override
	public void pay(PayResult payResult) {
		handleWebPaymentResult(payResult);
	}
}

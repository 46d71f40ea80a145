/*
 * Alipay web payment that passes the server's PayResult unchanged to the web-payment handling it
 * inherits from Payer, with no logic of its own.
 */
package com.brivezo.lib.payment.alipay;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.Payment;

/**
 * 功能：支付宝web支付
 */
public class AlipayPayer extends Payer {

	public AlipayPayer(Activity activity, Payment payment) {
		super(activity, payment);
	}

	@Override
	public void pay(PayResult payResult) {
		handleWebPaymentResult(payResult);
	}
}

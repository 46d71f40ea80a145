/*
 * Lists the supported payment methods, each carrying an int code returned by method().
 */
package com.brivezo.lib.payment;

/**
 * 功能：支付方式
 */
public enum Payment {

	ALIPAY(PayMethod.PAY_METHOD_ALIPAY),
	VIP_CARD(PayMethod.PAY_VIP_CARD),
	WXPAY(PayMethod.PAY_WXPAY);


	/**
	 * Set once from PayMethod in the constructor.
	 */
	int method = 0;

	Payment(int method) {
		this.method = method;
	}

	public int method() {
		return method;
	}

	private interface PayMethod {
		/**
		 * 支付宝支付
		 */
		public static final int PAY_METHOD_ALIPAY = 8;
		/**
		 * 会员卡支付
		 */
		public static final int PAY_VIP_CARD = 28;

		/**
		 * 微信支付
		 */
		public static final int PAY_WXPAY = -1;
	}
}

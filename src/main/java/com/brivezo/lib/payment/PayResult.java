package com.brivezo.lib.payment;

/**
 * 功能：订单确认后服务器返回的支付信息
 */
public class PayResult {

	/**
	 * web支付地址
	 */
	public String payUrl;
	/**
	 * 订单状态，"1"为已支付
	 */
	public String orderStatus;
}

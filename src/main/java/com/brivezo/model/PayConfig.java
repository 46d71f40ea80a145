/*
 * Serializable pair of flags for the payment methods an order allows. Both are false until set.
 * Query.OrderQuery.queryDetail reads it from "data::payConfig".
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 订单可用的支付方式
 */
public class PayConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean aliPay;
	private boolean membercardPay;

	public boolean isAliPay() {
		return aliPay;
	}

	public void setAliPay(boolean aliPay) {
		this.aliPay = aliPay;
	}

	public boolean isMembercardPay() {
		return membercardPay;
	}

	public void setMembercardPay(boolean membercardPay) {
		this.membercardPay = membercardPay;
	}

}

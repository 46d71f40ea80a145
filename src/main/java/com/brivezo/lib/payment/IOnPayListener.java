/*
 * Receives the result of a payment: the payment, whether it succeeded, and a message.
 */
package com.brivezo.lib.payment;

/**
 * 功能：支付结果监听
 */
public interface IOnPayListener {

	void onPayFinished(Payment payment, boolean success, String message);
}

/*
 * Serializable ticket order holding the seat string, mobile, seat count, amount, status and the
 * Plan it was booked for. Query.OrderQuery.add and query fill it from the "data" part of the
 * response. Money and status stay strings.
 */
package com.brivezo.model;

import com.brivezo.model.movie.Plan;

import java.io.Serializable;

/**
 * 影票订单
 */
public class TicketOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	/** 格式:“行_列”，多个座位用“,”分隔 */
	private String seatInfo;
	private String mobile;
	/**
	 * Stored separately, not counted from seatInfo; for example, "3_5,3_6" would be 2 seats.
	 */
	private int count;
	private String money;
	/** "0"未支付，"1"已支付 */
	private String orderStatus;
	private Plan plan;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSeatInfo() {
		return seatInfo;
	}

	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public Plan getPlan() {
		return plan;
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
	}

}

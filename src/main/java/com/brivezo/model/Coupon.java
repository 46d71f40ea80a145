/*
 * Serializable bound-coupon record holding id, name and end time. The end time is kept as a
 * string, so date comparisons need parsing first.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 已绑定的优惠券
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String couponId;
	private String couponName;
	private String endTime;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}

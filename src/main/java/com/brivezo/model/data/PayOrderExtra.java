/*
 * Serializable flat bundle that carries the same movie, cinema and showing fields as
 * ChooseSeatExtra, plus the order's id, seats, mobile, count, amount and status. Every value
 * except count is a String, so money and status keep their text form. The fields are independent
 * copies: nothing recomputes count from seatInfo or refreshes orderStatus once the bundle has been
 * filled, so a later payment result must be written back explicitly.
 */
package com.brivezo.model.data;

import java.io.Serializable;

/**
 * 支付订单页面需要的信息
 */
public class PayOrderExtra implements Serializable {

	private static final long serialVersionUID = 1L;

	private String movieId;
	private String movieName;
	private String cinemaId;
	private String cinemaName;
	private String planId;
	private String planTime;
	private String hallName;
	private String screenType;
	private String language;
	/**
	 * Order id, the value OrderQuery.queryDetail and confirm send as order_id.
	 */
	private String orderId;
	private String seatInfo;
	private String mobile;
	private int count;
	/**
	 * Same value as TicketOrder's money under a different name, so copying between the two must
	 * map it by hand.
	 */
	private String orderMoney;
	/**
	 * Status string as in TicketOrder, where "0" is unpaid and "1" is paid.
	 */
	private String orderStatus;

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getScreenType() {
		return screenType;
	}

	public void setScreenType(String screenType) {
		this.screenType = screenType;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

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

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

}

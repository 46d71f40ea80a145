/*
 * Serializable member card record holding the card number, the id and name of its cinema, and the
 * balance. The balance is a String, so any arithmetic on it needs the caller to parse it first.
 * Query.MemberQuery.query parses a list of these from "data".
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 会员卡
 */
public class MemberCard implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cardNo;
	private String cinemaId;
	private String cinemaName;
	private String balance;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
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

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

}

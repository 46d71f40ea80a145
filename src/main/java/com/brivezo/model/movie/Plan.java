/*
 * Serializable showing record holding ids, hall, screen type, language, price and two time
 * strings, plus the Movie and Cinema it belongs to. This lets an order's Plan carry the film and
 * venue details with it. getStarttimeLong turns starttime into milliseconds through TimeUtil;
 * featureTime is only stored and returned.
 */
package com.brivezo.model.movie;

import com.brivezo.model.Cinema;
import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 排期（场次）
 */
public class Plan implements Serializable {

	private static final long serialVersionUID = 1L;

	private String qid;
	/** 开始时间，格式:yyyy-MM-dd HH:mm:ss */
	private String starttime;
	private String hallName;
	private String screenType;
	private String language;
	/**
	 * Price is kept as a string, so totals need parsing first.
	 */
	private String price;
	private String planId;
	/** 开场时间（订单中的排期），格式:yyyy-MM-dd HH:mm:ss */
	private String featureTime;
	private Movie movie;
	private Cinema cinema;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getFeatureTime() {
		return featureTime;
	}

	public void setFeatureTime(String featureTime) {
		this.featureTime = featureTime;
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	public Cinema getCinema() {
		return cinema;
	}

	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}

	/** 开始时间的毫秒值，解析失败时为0 */
	public long getStarttimeLong() {
		// Reads only starttime, with the pattern yyyy-MM-dd HH:mm:ss. featureTime is not
		// consulted, so a Plan that carries only featureTime gets whatever TimeUtil returns for a
		// null string.
		return TimeUtil.formatTime(starttime, "yyyy-MM-dd HH:mm:ss");
	}

}

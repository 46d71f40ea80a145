/*
 * Holds the city and cinema chosen by the user, plus an int cinema platform. Each setter returns
 * this, so calls can be chained, as in new Area().setCityId(id).setCinemaName(name).
 */
package com.brivezo.model;

public class Area {

	private String cityId;
	private String cityName;

	private String cinemaId;
	private String cinemaName;
	/**
	 * Starts at 0 until it is set.
	 */
	private int cinemaPlatform;

	public String getCityId() {
		return cityId;
	}

	public Area setCityId(String cityId) {
		this.cityId = cityId;
		return this;
	}

	public String getCityName() {
		return cityName;
	}

	public Area setCityName(String cityName) {
		this.cityName = cityName;
		return this;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public Area setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
		return this;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public Area setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
		return this;
	}

	public int getCinemaPlatform() {
		return cinemaPlatform;
	}

	public Area setCinemaPlatform(int cinemaPlatform) {
		this.cinemaPlatform = cinemaPlatform;
		return this;
	}

	/**
	 * Prints every field, including any null ones.
	 */
	@Override
	public String toString() {
		// The label reads BrivezoArea rather than the class name.
		return "BrivezoArea [cityId=" + cityId + ", cityName=" + cityName
				+ ", cinemaId=" + cinemaId + ", cinemaName=" + cinemaName
				+ ", cinemaPlatform=" + cinemaPlatform + "]";
	}

}

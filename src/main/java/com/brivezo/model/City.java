/*
 * Serializable city record holding id, name and coordinates. getGeoPoint wraps the stored latitude
 * and longitude in a new GeoPoint on each call.
 */
package com.brivezo.model;

import com.brivezo.lib.map.GeoPoint;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityId;
	private String cityName;
	private double latitude;
	private double longitude;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** 城市坐标 */
	public GeoPoint getGeoPoint() {
		// Passes latitude first, then longitude. Unset coordinates stay 0.0.
		return new GeoPoint(latitude, longitude);
	}

}

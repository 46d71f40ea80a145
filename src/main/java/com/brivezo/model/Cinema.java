/*
 * Serializable cinema record holding id, name, address, phone, coordinates and a distance field.
 * getCinemaGeoPointGcj builds a fresh GeoPoint from the stored latitude and longitude on every
 * call.
 */
package com.brivezo.model;

import com.brivezo.lib.map.GeoPoint;

import java.io.Serializable;

/**
 * 影院
 */
public class Cinema implements Serializable {

	/**
	 * A fixed serial version keeps instances written by this class readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String cinemaId;
	private String cinemaName;
	private String cinemaAddress;
	private String cinemaTel;
	private double latitude;
	private double longitude;
	/** 与定位点的距离（米），定位前为0 */
	private float distanceMetres;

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

	public String getCinemaAddress() {
		return cinemaAddress;
	}

	public void setCinemaAddress(String cinemaAddress) {
		this.cinemaAddress = cinemaAddress;
	}

	public String getCinemaTel() {
		return cinemaTel;
	}

	public void setCinemaTel(String cinemaTel) {
		this.cinemaTel = cinemaTel;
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

	public float getDistanceMetres() {
		return distanceMetres;
	}

	public void setDistanceMetres(float distanceMetres) {
		this.distanceMetres = distanceMetres;
	}

	/** 影院坐标（GCJ-02） */
	public GeoPoint getCinemaGeoPointGcj() {
		// Passes latitude first, then longitude. Both stay 0.0 if never set, which gives a point
		// at 0,0.
		return new GeoPoint(latitude, longitude);
	}

}

/*
 * An immutable, serializable latitude and longitude pair in degrees. It is the form taken by the
 * distance calculation in LocationUtils.
 */
package com.brivezo.lib.map;

import java.io.Serializable;

/**
 * 地理坐标点（纬度、经度）
 */
public class GeoPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

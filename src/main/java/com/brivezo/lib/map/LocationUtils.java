/*
 * Computes the distance in metres between two points with the platform's Location.distanceBetween.
 */
package com.brivezo.lib.map;

import android.location.Location;

/**
 * 位置相关的计算
 */
public class LocationUtils {

	/**
	 * 两点之间的距离
	 *
	 * @return 距离（米）
	 */
	public static float getDistanceMeter(GeoPoint start, GeoPoint end) {
		// A one-slot array receives only the distance; a longer array would also receive bearings.
		float[] results = new float[1];
		Location.distanceBetween(start.getLatitude(), start.getLongitude(),
				end.getLatitude(), end.getLongitude(), results);
		return results[0];
	}
}

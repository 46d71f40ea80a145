/*
 * Helpers shared by the shell screen tests on top of AppTestBase: saving a selected city as the
 * app's preferences would, faking a GPS fix that LocationClient turns into a city, and reading the
 * class of the next started screen.
 */
package com.brivezo.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.brivezo.AppTestBase;
import com.brivezo.core.Preferences;
import com.brivezo.model.Area;

import java.util.Collections;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the shell screens' tests: a saved city, a GPS fix. */
abstract class ShellTestBase extends AppTestBase {

	/**
	 * Saves the city as the selected area, so a screen launched afterwards starts with it instead
	 * of asking for one.
	 */
	static void selectCity(String id, String name) {
		Preferences.saveSelectedArea(new Area().setCityId(id).setCityName(name));
	}

	/** A GPS fix at the point, named as the city by the stand-in's Geocoder. */
	static void locate(double lat, double lng, String city) {
		Context ctx = RuntimeEnvironment.getApplication();
		Address a = new Address(Locale.CHINA);
		a.setLocality(city);
		// getGeocoder keeps one Geocoder per application, so this answer is what LocationClient's
		// findCity gets for every fix.
		shadowOf(com.baidu.location.LocationClient.getGeocoder(ctx)).setFromLocation(Collections.singletonList(a));
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		// A current time stamp lets this fix win the newest-location comparison in
		// LocationClient.start.
		loc.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		waitFor(() -> true);
	}

	static String started(Activity a) {
		Intent next = nextStarted(a);
		// Null when no screen was started, else the started screen's class name.
		return next == null ? null : next.getComponent().getClassName();
	}
}

// Stand-in for the Baidu location SDK class LocationClient: positions come from Android's
// LocationManager (GPS and network providers, last known location and updates) and the city name
// from android.location.Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String TAG = "LocationClient";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static Context sGeocoderContext;
    private static Geocoder sGeocoder;

    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    /** Asks for updates and hands over the newest last known location, if there is one. */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : PROVIDERS) {
            try {
                // No minimum time or distance, so every provider update reaches the listeners.
                manager.requestLocationUpdates(provider, 0L, 0f, mLocationListener, Looper.getMainLooper());
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            } catch (RuntimeException e) {
                // no such provider, or no location permission
                Log.w(TAG, "provider " + provider + ": " + e);
            }
        }
        // Unlike the Baidu SDK, whose results come later from its own location service, this calls
        // the listeners inside start itself, before it returns.
        if (last != null) {
            deliver(last);
        }
    }

    private void deliver(Location location) {
        BDLocation result = new BDLocation();
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        result.setCity(findCity(location));
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(result);
        }
    }

    /**
     * Test hook of the stand-in: the Geocoder (one per application) that names the city of each fix,
     * so a test can answer it with shadowOf(LocationClient.getGeocoder(context)).setFromLocation(addresses).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (sGeocoder == null || sGeocoderContext != app) {
            sGeocoderContext = app;
            sGeocoder = new Geocoder(app);
        }
        return sGeocoder;
    }

    private String findCity(Location location) {
        try {
            List<Address> addresses = getGeocoder(mContext)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                // The city is the Geocoder's locality; with no address or a Geocoder failure it
                // stays null.
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            Log.w(TAG, "geocoder: " + e);
        }
        return null;
    }
}

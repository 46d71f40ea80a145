/*
 * One shared object wraps the Baidu LocationClient, remembers the latest location it receives and
 * passes each one to every registered listener. startGPSLocate registers a listener and starts the
 * client. The static getters read the remembered location and fall back to 0 or null before any
 * fix arrives.
 */
package com.brivezo.lib.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机定位：通过百度定位SDK取得位置，定位成功后通知监听者
 */
public class MapLocationManager implements BDLocationListener {

	/** 定位监听 */
	public interface IOnLocationChangedListener {
		void onLocatedGPS(BDLocation location);
	}

	private static MapLocationManager sInstance;

	private final LocationClient mLocationClient;
	private final List<IOnLocationChangedListener> mListeners = new ArrayList<IOnLocationChangedListener>();
	// 最近一次定位结果，未定位时为null
	private BDLocation mLocation;

	private MapLocationManager(Context context) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(this);
	}

	public static synchronized MapLocationManager getInstance(Context context) {
		if (sInstance == null) {
			// The application context is kept so that the long-lived singleton never holds on to
			// an Activity.
			sInstance = new MapLocationManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * 开始定位。已经定位过时，监听者立即收到最近的位置。
	 */
	public void startGPSLocate(Context context, IOnLocationChangedListener listener) {
		// A listener added twice is stored only once, so it is not notified twice.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
		if (mLocation != null) {
			// A cached fix is delivered at once and the client is still started. The listener can
			// therefore hear twice: now, and again when the next fix arrives.
			listener.onLocatedGPS(mLocation);
		}
		mLocationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		mLocation = location;
		// Iterating over a copy lets a listener register another listener during the callback
		// without breaking the loop.
		for (IOnLocationChangedListener listener : new ArrayList<IOnLocationChangedListener>(mListeners)) {
			listener.onLocatedGPS(location);
		}
	}

	public static boolean isGPSLocated() {
		// Unlike the getters below, this check never creates the singleton.
		return sInstance != null && sInstance.mLocation != null;
	}

	public static double getLatitude(Context context) {
		BDLocation location = getInstance(context).mLocation;
		return location == null ? 0 : location.getLatitude();
	}

	public static double getLongitude(Context context) {
		BDLocation location = getInstance(context).mLocation;
		return location == null ? 0 : location.getLongitude();
	}

	/** 定位点，未定位时为null */
	public static GeoPoint getLocationPoint(Context context) {
		BDLocation location = getInstance(context).mLocation;
		return location == null ? null : new GeoPoint(location.getLatitude(), location.getLongitude());
	}

	/** 定位城市名，未定位时为null */
	public static String getLocationCity(Context context) {
		BDLocation location = getInstance(context).mLocation;
		return location == null ? null : location.getCity();
	}
}

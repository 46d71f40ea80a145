// Stand-in for the Baidu map SDK class BaiduMap: keeps its markers, marker click listener, info window,
// my-location data, map status and UiSettings; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final UiSettings mUiSettings = new UiSettings();
    private OnMarkerClickListener mOnMarkerClickListener;
    private InfoWindow mInfoWindow;
    private MyLocationData mMyLocationData;
    private boolean mMyLocationEnabled;
    private float mZoom;
    private LatLng mTarget;

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) {
            mZoom = update.zoom;
        }
        if (update.target != null) {
            mTarget = update.target;
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Applied at once with no animation, unlike the real BaiduMap.
        setMapStatus(update);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        // Every overlay is cast to MarkerOptions, so unlike the real BaiduMap, which also takes
        // lines and other overlays, any other OverlayOptions throws ClassCastException here.
        Marker marker = new Marker((MarkerOptions) options);
        mMarkers.add(marker);
        return marker;
    }

    public void showInfoWindow(InfoWindow window) {
        mInfoWindow = window;
    }

    // Test hooks of the stand-in.

    /** The markers added so far. */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    /** Hands a marker click to the listener as a tap on the map would; false without a listener. */
    public boolean performMarkerClick(Marker marker) {
        return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
    }

    /** The info window shown last, or null. */
    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    /** The my-location data set last, or null. */
    public MyLocationData getMyLocationData() {
        return mMyLocationData;
    }
}

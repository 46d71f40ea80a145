// Stand-in for the Baidu map SDK class UiSettings: keeps the gesture and compass switches.
package com.baidu.mapapi.map;

/**
 * Switches are only stored here; the SDK's apply them to map gestures and compass.
 */
public class UiSettings {

    private boolean mRotateGesturesEnabled = true;
    private boolean mCompassEnabled = true;
    private boolean mOverlookingGesturesEnabled = true;
    private boolean mZoomGesturesEnabled = true;
    private boolean mScrollGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
    }
}

// Stand-in for the Baidu map SDK class MyLocationData: the data of the my-location layer.
package com.baidu.mapapi.map;

/**
 * Keeps only direction and position; the SDK's builder also takes accuracy and speed.
 */
public class MyLocationData {

    public final float direction;
    public final double latitude;
    public final double longitude;

    MyLocationData(float direction, double latitude, double longitude) {
        this.direction = direction;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static class Builder {

        private float mDirection;
        private double mLatitude;
        private double mLongitude;

        public Builder direction(float direction) {
            mDirection = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(mDirection, mLatitude, mLongitude);
        }
    }
}

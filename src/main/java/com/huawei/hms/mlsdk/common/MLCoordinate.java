/*
 * Immutable latitude and longitude pair in degrees with a readable toString; both values are
 * stored as given.
 */
package com.huawei.hms.mlsdk.common;

/**
 * A geographic position: latitude and longitude in degrees.
 */
public class MLCoordinate {
    private final double lat;

    private final double lng;

    public MLCoordinate(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return "MLCoordinate{lat=" + lat + ", lng=" + lng + '}';
    }
}

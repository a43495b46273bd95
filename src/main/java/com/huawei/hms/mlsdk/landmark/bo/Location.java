/*
 * Holds a landmark's latitude and longitude, read through getters; nothing here sets them.
 */
package com.huawei.hms.mlsdk.landmark.bo;

/**
 * Geographic position of a landmark.
 */
public class Location {
    private double latitude;

    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

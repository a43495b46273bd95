package com.huawei.hms.mlsdk.landmark.bo;

/**
 * A corner of a landmark's box in the image sent.
 */
public class Vertex {
    private int x;

    private int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}

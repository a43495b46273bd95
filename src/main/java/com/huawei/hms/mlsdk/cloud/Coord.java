package com.huawei.hms.mlsdk.cloud;

/**
 * A point of a cloud recognition result, in pixels of the image sent.
 */
public class Coord {
    private int x;

    private int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}

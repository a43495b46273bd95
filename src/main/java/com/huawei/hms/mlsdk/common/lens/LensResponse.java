package com.huawei.hms.mlsdk.common.lens;

import android.hardware.Camera;

/**
 * The lens opened for a request and the quadrant its frames are turned by.
 */
public class LensResponse {
    private Camera lens;

    private final int quadrant;

    public LensResponse(Camera lens, int quadrant) {
        this.lens = lens;
        this.quadrant = quadrant;
    }

    public Camera getLens() {
        return lens;
    }

    public void setLens(Camera lens) {
        this.lens = lens;
    }

    public int getQuadrant() {
        return quadrant;
    }
}

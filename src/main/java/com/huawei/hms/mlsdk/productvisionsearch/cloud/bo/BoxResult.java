package com.huawei.hms.mlsdk.productvisionsearch.cloud.bo;

/**
 * Box of a product found in the image, in pixels of the image sent.
 */
public class BoxResult {
    private int left;

    private int top;

    private int right;

    private int bottom;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}

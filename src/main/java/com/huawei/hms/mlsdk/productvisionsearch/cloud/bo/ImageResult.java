package com.huawei.hms.mlsdk.productvisionsearch.cloud.bo;

/**
 * An image of a product of the search answer and how well it matches.
 */
public class ImageResult {
    private String productId;

    private String imageId;

    private float possibility;

    public String getProductId() {
        return productId;
    }

    public String getImageId() {
        return imageId;
    }

    public float getPossibility() {
        return possibility;
    }
}

/*
 * Plain holder for one image of a found product: the product and image ids and the possibility
 * that the image matches. Each field is set by its setter and returned unchanged.
 */
package com.huawei.hms.mlsdk.productvisionsearch;

/**
 * An image of a found product and the possibility it matches.
 */
public class MLVisionSearchProductImage {
    private String productId;

    private String imageId;

    private float possibility;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public float getPossibility() {
        return possibility;
    }

    public void setPossibility(float possibility) {
        this.possibility = possibility;
    }
}

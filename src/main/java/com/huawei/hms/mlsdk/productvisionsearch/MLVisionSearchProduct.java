/*
 * Plain holder for one product that matches a found object: its id, address, custom content and
 * images. Each field is stored by its setter and returned as is by its getter.
 */
package com.huawei.hms.mlsdk.productvisionsearch;

import java.util.List;

/**
 * A product matching an object in the image.
 */
public class MLVisionSearchProduct {
    private String productId;

    private String productUrl;

    private String customContent;

    /**
     * Images of this product with their match possibilities; the setter keeps the given list by
     * reference, not a copy.
     */
    private List<MLVisionSearchProductImage> imageList;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    public List<MLVisionSearchProductImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<MLVisionSearchProductImage> imageList) {
        this.imageList = imageList;
    }
}

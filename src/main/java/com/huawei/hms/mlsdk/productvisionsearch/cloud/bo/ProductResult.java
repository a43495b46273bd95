/*
 * Holder for one product of the search answer: its id, address, custom content and matching
 * images. It has only getters, so nothing in this class fills the fields.
 */
package com.huawei.hms.mlsdk.productvisionsearch.cloud.bo;

import java.util.List;

/**
 * A product of the search answer with its matching images.
 */
public class ProductResult {
    private String productId;

    private String productUrl;

    private String customContent;

    private List<ImageResult> images;

    public String getProductId() {
        return productId;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getCustomContent() {
        return customContent;
    }

    public List<ImageResult> getImages() {
        return images;
    }
}

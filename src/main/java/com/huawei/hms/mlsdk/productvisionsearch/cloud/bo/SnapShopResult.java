package com.huawei.hms.mlsdk.productvisionsearch.cloud.bo;

import java.util.List;

/**
 * An object found in the image: its type, box and matching products.
 */
public class SnapShopResult {
    private String type;

    private BoxResult box;

    private List<ProductResult> products;

    public String getType() {
        return type;
    }

    public BoxResult getBox() {
        return box;
    }

    public List<ProductResult> getProducts() {
        return products;
    }
}

/*
 * Plain holder for one object found in an image: its type, its border rectangle and the products
 * it matches. Each field is stored as given by its setter and returned unchanged by its getter.
 */
package com.huawei.hms.mlsdk.productvisionsearch;

import android.graphics.Rect;

import java.util.List;

/**
 * An object found in the image: its type, border and the products it matches.
 */
public class MLProductVisionSearch {
    private String type;

    private Rect border;

    private List<MLVisionSearchProduct> productList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Rect getBorder() {
        return border;
    }

    public void setBorder(Rect border) {
        this.border = border;
    }

    public List<MLVisionSearchProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<MLVisionSearchProduct> productList) {
        this.productList = productList;
    }
}

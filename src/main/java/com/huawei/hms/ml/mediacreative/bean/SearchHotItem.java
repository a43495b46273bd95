/*
 * Immutable pair of a name and an int for its image, both set in the constructor.
 */
package com.huawei.hms.ml.mediacreative.bean;

/**
 * A popular search word with its icon.
 */
public class SearchHotItem {
    private final String name;

    private final int resImg;

    public SearchHotItem(String name, int resImg) {
        this.name = name;
        this.resImg = resImg;
    }

    public String getName() {
        return name;
    }

    public int getResImg() {
        return resImg;
    }
}

/*
 * Plain data holder for one template category: a numeric id and a display name, each with a getter
 * and setter, plus a toString for logs.
 */
package com.huawei.videoeditor.materials.template.inner.bean;

/**
 * One template category as the cloud sends it.
 */
public class TCategory {
    public long categoryId;

    public String categoryName;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String toString() {
        // Quotes the name but not the id, and a null name prints as null.
        return "TCategory{" + "categoryId=" + categoryId + ", categoryName='" + categoryName + '\'' + '}';
    }
}

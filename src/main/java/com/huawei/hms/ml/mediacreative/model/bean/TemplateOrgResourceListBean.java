package com.huawei.hms.ml.mediacreative.model.bean;

import android.graphics.Bitmap;

/**
 * A face found in a picture, and whether the user chose it.
 */
public class TemplateOrgResourceListBean {
    private Bitmap bitmap;

    private boolean select;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Mutable holder for a single Bitmap, set and read through plain accessors.
 */
package com.huawei.hms.mlkit.imageedit.data;

import android.graphics.Bitmap;

public class MLImageEdit {

    public Bitmap bitmap;

    public void setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }
}

/*
 * Bundles a mode with the optional filter bytes, content bitmap and weight that
 * MLImageEditAnalyzer stores on the shared remote module before each analysis.
 */
package com.huawei.hms.mlsdk.imageedit;

import android.graphics.Bitmap;

import com.huawei.hms.ml.common.utils.KeepOriginal;

@KeepOriginal
public class MLImageParameter {
    public int filterMode;

    public byte[] filterBytes;

    public Bitmap contentBitmap;

    public float degree;

    /**
     * Fields no constructor sets keep Java defaults: null bytes, null bitmap and degree 0.0f.
     */
    public MLImageParameter(int filterMode) {
        this.filterMode = filterMode;
    }

    public MLImageParameter(int filterMode, byte[] filterBytes) {
        this.filterMode = filterMode;
        // The array is copied, so caller and parameter never share storage; a null array stays
        // null.
        if (filterBytes != null) {
            this.filterBytes = filterBytes.clone();
        }
    }

    public MLImageParameter(int filterMode, Bitmap contentBitmap) {
        this.filterMode = filterMode;
        // The bitmap is kept by reference, not copied.
        this.contentBitmap = contentBitmap;
    }

    public MLImageParameter(int filterMode, Bitmap contentBitmap, float degree) {
        this.filterMode = filterMode;
        this.contentBitmap = contentBitmap;
        this.degree = degree;
    }

    public Bitmap getContentBitmap() {
        return contentBitmap;
    }

    public float getDegree() {
        return degree;
    }

    public byte[] getFilterBytes() {
        // Each call returns a fresh copy, so callers cannot change the stored bytes through it.
        return filterBytes == null ? null : filterBytes.clone();
    }

    public int getFilterMode() {
        return filterMode;
    }
}

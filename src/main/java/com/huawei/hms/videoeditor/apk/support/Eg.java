package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

/**
 * Chain of bitmap transformations under its short name.
 */
public class Eg extends com.bumptech.glide.load.MultiTransformation<Bitmap> {
    @SafeVarargs
    public Eg(Transformation<Bitmap>... transformations) {
        super(transformations);
    }
}

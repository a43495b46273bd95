package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options under their short name; a(t) sets a bitmap transformation.
 */
public class el extends RequestOptions {
    public el a(Transformation<Bitmap> transformation) {
        return (el) transform(transformation);
    }
}

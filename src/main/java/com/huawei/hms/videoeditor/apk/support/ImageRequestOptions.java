package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options, with the short name for setting a bitmap transformation.
 */
public class ImageRequestOptions extends RequestOptions {
    public ImageRequestOptions a(Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) transform(transformation);
    }
}

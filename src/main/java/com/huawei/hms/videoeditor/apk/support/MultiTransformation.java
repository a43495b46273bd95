package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.load.Transformation;

/**
 * Glide's transformation chain.
 */
public class MultiTransformation<T> extends com.bumptech.glide.load.MultiTransformation<T> {
    @SafeVarargs
    public MultiTransformation(Transformation<T>... transformations) {
        super(transformations);
    }
}

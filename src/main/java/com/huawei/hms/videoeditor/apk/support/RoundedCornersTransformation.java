package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap by a radius in pixels, handing on to Glide's RoundedCorners.
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {
    private final RoundedCorners delegate;

    public RoundedCornersTransformation(int roundingRadius) {
        delegate = new RoundedCorners(roundingRadius);
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        return delegate.transform(context, resource, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        delegate.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
            && delegate.equals(((RoundedCornersTransformation) o).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}

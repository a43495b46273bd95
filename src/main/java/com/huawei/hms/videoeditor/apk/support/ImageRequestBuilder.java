/*
 * Wraps a Glide RequestBuilder and replaces the held builder with whatever each Glide call
 * returns, so a chain of setters ends with one configured request. Every setter returns this, so
 * calls chain, and nothing loads until into hands the request to an ImageView or a target. load
 * picks Glide's typed overload from the model's runtime class and falls back to the Object
 * overload for anything else.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * One image request on Glide's request builder; each setter changes this request in place.
 */
public class ImageRequestBuilder<T> {
    /**
     * Reassigned by every setter because Glide's builder methods return the builder to keep using;
     * calling them without storing the result could lose the change.
     */
    private RequestBuilder<T> builder;

    public ImageRequestBuilder(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public ImageRequestBuilder<T> load(Object model) {
        // The order is Integer, Bitmap, Drawable, byte[], then any other object, so an Integer
        // reaches Glide's resource-id overload rather than the generic one.
        if (model instanceof Integer) {
            builder = builder.load((Integer) model);
        } else if (model instanceof Bitmap) {
            builder = builder.load((Bitmap) model);
        } else if (model instanceof Drawable) {
            builder = builder.load((Drawable) model);
        } else if (model instanceof byte[]) {
            builder = builder.load((byte[]) model);
        } else {
            builder = builder.load(model);
        }
        return this;
    }

    public ImageRequestBuilder<T> apply(BaseRequestOptions<?> options) {
        builder = builder.apply(options);
        return this;
    }

    public ImageRequestBuilder<T> transform(Transformation<Bitmap> transformation) {
        builder = builder.transform(transformation);
        return this;
    }

    public ImageRequestBuilder<T> override(int width, int height) {
        builder = builder.override(width, height);
        return this;
    }

    public ImageRequestBuilder<T> resize(int width, int height) {
        // Same as override: the width and height pass through unchanged.
        return override(width, height);
    }

    public ImageRequestBuilder<T> placeholder(int resourceId) {
        builder = builder.placeholder(resourceId);
        return this;
    }

    public ImageRequestBuilder<T> error(int resourceId) {
        builder = builder.error(resourceId);
        return this;
    }

    public ViewTarget<ImageView, T> into(ImageView view) {
        // Starts the load into the view; the returned target can be used to clear or reuse the
        // request.
        return builder.into(view);
    }

    public <Y extends Target<T>> Y into(Y target) {
        return builder.into(target);
    }
}

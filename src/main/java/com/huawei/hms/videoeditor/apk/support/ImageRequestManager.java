package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Image loading entry: Glide's request manager for a context, activity, fragment or view.
 */
public class ImageRequestManager {
    private final RequestManager manager;

    public ImageRequestManager(RequestManager manager) {
        this.manager = manager;
    }

    public static ImageRequestManager with(Context context) {
        return new ImageRequestManager(Glide.with(context));
    }

    public static ImageRequestManager with(Activity activity) {
        return new ImageRequestManager(Glide.with(activity));
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return new ImageRequestManager(Glide.with(activity));
    }

    public static ImageRequestManager with(Fragment fragment) {
        return new ImageRequestManager(Glide.with(fragment));
    }

    public static ImageRequestManager with(View view) {
        return new ImageRequestManager(Glide.with(view));
    }

    /**
     * Request for a drawable without a model yet; the model is given later with load.
     */
    public ImageRequestBuilder<Drawable> newRequest() {
        return new ImageRequestBuilder<>(manager.asDrawable());
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        return new ImageRequestBuilder<>(manager.asBitmap());
    }

    /**
     * Loads a URL or path, resource id, drawable, bitmap, byte array, Uri or file.
     */
    public ImageRequestBuilder<Drawable> load(Object model) {
        return newRequest().load(model);
    }
}

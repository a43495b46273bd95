package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide entry under its short name: a request manager for an activity.
 */
public class Wf {
    private final RequestManager manager;

    public Wf(RequestManager manager) {
        this.manager = manager;
    }

    public static Wf a(Activity activity) {
        return new Wf(Glide.with(activity));
    }

    /**
     * Bitmap request without a model yet.
     */
    public eg<Bitmap> a() {
        return new eg<>(manager.asBitmap());
    }

    public eg<Drawable> a(String url) {
        eg<Drawable> builder = new eg<>(manager.asDrawable());
        builder.a(url);
        return builder;
    }
}

package com.huawei.hms.videoeditor.apk.support;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target under its short name; hands the loaded resource on with the transition as sl.
 */
public abstract class kl<T> extends CustomTarget<T> {
    public abstract void onResourceReady(T resource, sl<? super T> transition);

    @Override
    public final void onResourceReady(T resource, Transition<? super T> transition) {
        sl<T> wrapped = transition == null ? null : transition::transition;
        onResourceReady(resource, wrapped);
    }

    @Override
    public abstract void onLoadCleared(Drawable placeholder);
}

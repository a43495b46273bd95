/*
 * Glide module that swaps Glide's loader for GlideUrl-to-InputStream with NetworkKitUrlLoader, so
 * image URLs are fetched through the Network Kit HttpClient; applyOptions leaves the builder
 * unchanged.
 */
package com.huawei.hms.framework.network.integration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import java.io.InputStream;

@Deprecated
public class NetworkKitGlideModule implements GlideModule {
    public static final String TAG = "NetworkKitGlideModule";

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // NO op
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry register) {
        // replace removes the loaders already registered for this model and data pair, so no other
        // loader is tried for GlideUrl.
        register.replace(GlideUrl.class, InputStream.class, new NetworkKitUrlLoader.Factory(context));
    }
}

/*
 * Library-style Glide module making the same registration as NetworkKitGlideModule: every GlideUrl
 * loaded as an InputStream goes through NetworkKitUrlLoader.
 */
package com.huawei.hms.framework.network.integration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

public class NetworkKitLibraryGlideModule extends LibraryGlideModule {
    public static final String TAG = "NetworkKitLibraryGlideM";

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry register) {
        // Factory(Context) initializes the global HttpClient instance and takes the shared static
        // client.
        register.replace(GlideUrl.class, InputStream.class, new NetworkKitUrlLoader.Factory(context));
    }
}

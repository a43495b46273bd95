/*
 * Plugs a shared HttpClient into Glide's loading of GlideUrl models. Factory picks the client,
 * either one passed to its constructor or the static one held by customHttpClient, and each build
 * call wraps it in a new NetworkKitUrlLoader. For Factory(Context) to use a caller's client,
 * customHttpClient must be called with that client before the first Factory(Context) is built.
 */
package com.huawei.hms.framework.network.integration;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Accepts every GlideUrl model and builds a NetworkKitStreamFetcher that uses one shared HttpClient.
 */
public class NetworkKitUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    public static final String TAG = "NetworkKitUrlLoader";

    public final HttpClient httpClient;

    public NetworkKitUrlLoader(HttpClient httpClient) {
        this.httpClient = httpClient;
    }
    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // Each request gets a new fetcher because each one keeps its own stream, body and
        // callback; the model itself serves as the cache key.
        return new ModelLoader.LoadData<>(model, new NetworkKitStreamFetcher(httpClient, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Every GlideUrl is accepted, so no model falls through to another loader.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Set at most once, through customHttpClient; volatile so the unsynchronized first check
         * sees a fully set value.
         */
        public static volatile HttpClient internalHttpClient;

        public final HttpClient httpClient;

        /**
         * @param client  user httpClient
         * @return  the last HttpClient
         */
        public static HttpClient customHttpClient(HttpClient client) {
            // Double-checked locking means only the first call sets the field. Example:
            // customHttpClient(a) then customHttpClient(b) both return a, while a first call with
            // null stores a newly built default client that later calls also get.
            if (internalHttpClient == null) {
                synchronized (Factory.class) {
                    if (internalHttpClient == null && (client != null)) {
                        Logger.i(TAG, "using the customer httpClient!");
                        internalHttpClient = client;
                    } else if (internalHttpClient == null) {
                        Logger.i(TAG, "using the default httpClient!");
                        internalHttpClient = new HttpClient.Builder().build();
                    } else {
                        Logger.i(TAG, "the internalHttpClient has set!,and this time isn't valid");
                    }
                }
            } else {
                Logger.i(TAG, "the internalHttpClient has set!");
            }
            return internalHttpClient;
        }

        public static HttpClient httpClient(Context context) {
            // The global instance is initialized first, then customHttpClient(null) returns the
            // stored client or builds the default one.
            HttpClientGlobalInstance.getInstance().init(context);
            return customHttpClient(null);
        }

        public Factory(Context context) {
            this(httpClient(context));
        }

        /**
         * Uses the given client directly and leaves internalHttpClient untouched.
         */
        public Factory(@NonNull HttpClient client) {
            httpClient = client;
        }
        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new NetworkKitUrlLoader(httpClient);
        }

        @Override
        public void teardown() {
            // Do nothing
        }
    }
}

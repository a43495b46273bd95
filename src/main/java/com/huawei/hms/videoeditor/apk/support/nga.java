package com.huawei.hms.videoeditor.apk.support;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * REST client of the ML cloud analyzers (Retrofit under short member names); service methods
 * return {@link HttpCall}.
 */
public class nga {
    public final Retrofit retrofit;

    nga(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Creates the service implementation.
     */
    public <T> T a(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Builder: a(String) base URL, a(Converter.Factory) converter, a(OkHttpClient) client, a() build.
     */
    public static class a {
        private String baseUrl;
        private final List<Converter.Factory> converters = new ArrayList<>();
        private OkHttpClient client;

        public a a(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public a a(Converter.Factory factory) {
            converters.add(factory);
            return this;
        }

        public a a(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public nga a() {
            return new nga(HttpCallAdapterFactory.build(baseUrl, converters, client));
        }
    }
}

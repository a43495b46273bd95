package com.huawei.hms.videoeditor.apk.support;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * REST client of the speech recognition service: a Retrofit instance whose service methods
 * return {@link HttpCall}.
 */
public class RestAdapter {
    public final Retrofit retrofit;

    RestAdapter(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public static class Builder {
        private String baseUrl;
        private final List<Converter.Factory> converters = new ArrayList<>();
        private OkHttpClient client;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converters.add(factory);
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public RestAdapter build() {
            return new RestAdapter(HttpCallAdapterFactory.build(baseUrl, converters, client));
        }
    }
}

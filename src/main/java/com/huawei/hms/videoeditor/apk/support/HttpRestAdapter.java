package com.huawei.hms.videoeditor.apk.support;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * REST client of the template and community services: a Retrofit instance whose service methods
 * return {@link HttpCall}.
 */
public class HttpRestAdapter {
    public final Retrofit retrofit;

    HttpRestAdapter(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public static class Builder {
        private String baseUrl;
        private final List<Converter.Factory> converters = new ArrayList<>();
        private OkHttpClient client;

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converters.add(factory);
            return this;
        }

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public HttpRestAdapter build() {
            return new HttpRestAdapter(HttpCallAdapterFactory.build(baseUrl, converters, client));
        }
    }
}

package com.huawei.hms.mlsdk.internal.client.rest;

import retrofit2.Retrofit;

public class RestClient {
    public Retrofit retrofit;

    public RestClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Delegates to the wrapped Retrofit instance and passes the service interface through unchanged.
     */
    public <T> T create(Class<T> service) {
        return this.retrofit.create(service);
    }
}

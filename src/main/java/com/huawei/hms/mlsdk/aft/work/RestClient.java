/*
 * Thin wrapper over a Retrofit instance that creates service interface implementations through
 * Retrofit.create.
 */
package com.huawei.hms.mlsdk.aft.work;

import retrofit2.Retrofit;

public class RestClient {
    public Retrofit retrofit;

    public RestClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> type) {
        return retrofit.create(type);
    }
}

package com.huawei.hms.mlsdk.internal.client.rest;

import com.huawei.hms.videoeditor.apk.support.nga;

public class RestClient2 {
    public nga retrofit;

    public RestClient2(nga retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Delegates to the wrapped nga instance and passes the service interface through unchanged.
     */
    public <T> T create(Class<T> service) {
        return this.retrofit.a(service);
    }
}

package com.huawei.videoeditor.materials.rest;

import com.huawei.hms.videoeditor.apk.support.HttpRestAdapter;

/**
 * Delegates to the adapter. One client can create several service interfaces that share its base
 * URL and HTTP client.
 */
public class RestClient {

    public HttpRestAdapter retrofit;

    public RestClient(HttpRestAdapter retrofit){
        this.retrofit = retrofit;
    }

    public <T>T create(Class<T> service) {
        return retrofit.createService(service);
    }
}

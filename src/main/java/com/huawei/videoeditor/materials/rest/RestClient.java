/*
 * Thin wrapper around a Retrofit instance; create returns an implementation of a service interface
 * such as RemoteRequestService.
 */
package com.huawei.videoeditor.materials.rest;

import retrofit2.Retrofit;

public class RestClient {

    public Retrofit retrofit;

    public RestClient(Retrofit retrofit){
        this.retrofit = retrofit;
    }

    public <T>T create(Class<T> service) {
        return retrofit.create(service);
    }
}

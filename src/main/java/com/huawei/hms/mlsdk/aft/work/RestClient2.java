package com.huawei.hms.mlsdk.aft.work;

import com.huawei.hms.videoeditor.apk.support.RestAdapter;

/**
 * Holds one adapter and delegates service creation to it.
 */
public class RestClient2 {
    public RestAdapter retrofit;

    public RestClient2(RestAdapter retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> type) {
        return retrofit.create(type);
    }
}

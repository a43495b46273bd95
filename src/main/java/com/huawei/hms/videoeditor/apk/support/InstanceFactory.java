package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.internal.ObjectConstructor;

/**
 * Makes a new instance for Gson to fill (Gson's ObjectConstructor, with create() as construct()).
 */
public interface InstanceFactory<T> extends ObjectConstructor<T> {
    T create();

    @Override
    default T construct() {
        return create();
    }
}

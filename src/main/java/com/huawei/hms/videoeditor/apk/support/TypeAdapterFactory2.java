package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.reflect.TypeToken;

/**
 * Makes type adapters for the types it supports, or returns null (Gson's TypeAdapterFactory over
 * {@link EventDataFormatter}).
 */
public interface TypeAdapterFactory2 {
    <T> TypeAdapter<T> create(EventDataFormatter gson, TypeToken<T> type);
}

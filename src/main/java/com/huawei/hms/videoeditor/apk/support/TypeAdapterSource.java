package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.InstanceCreator;

/**
 * Creates instances of a type that has no usable no-argument constructor (Gson's InstanceCreator).
 */
public interface TypeAdapterSource<T> extends InstanceCreator<T> {
}

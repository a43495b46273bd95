/*
 * Thin wrapper over Gson's internal ConstructorConstructor, so callers get an object constructor
 * for a type token.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Finds how to construct instances of a type (Gson's ConstructorConstructor).
 */
public final class ConstructorProvider {
    private final ConstructorConstructor delegate;

    public ConstructorProvider(Map<Type, InstanceCreator<?>> instanceCreators) {
        // Instance creators in the map are keyed by type, and Gson consults them before its own
        // ways of building an instance.
        this.delegate = new ConstructorConstructor(instanceCreators);
    }

    public <T> ObjectConstructor<T> get(TypeToken<T> type) {
        return delegate.get(type);
    }
}

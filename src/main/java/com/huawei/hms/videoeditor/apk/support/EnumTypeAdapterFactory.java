/*
 * Gson factory that supplies an EnumTypeAdapter for enum types and returns null for every other
 * type, which leaves those types to other factories.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class EnumTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();

        // Rejects non-enum types and java.lang.Enum itself.
        if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
            return null;
        }

        // Enum constants with bodies are subclasses of the declaring enum.
        if (!rawType.isEnum()) {
            rawType = rawType.getSuperclass();
        }

        // The cast is unchecked; by this point rawType is the declaring enum class, so a constant
        // with a body gets an adapter for its enum.
        return (TypeAdapter<T>) new TypeAdapterFactories.EnumTypeAdapter(rawType);
    }
}

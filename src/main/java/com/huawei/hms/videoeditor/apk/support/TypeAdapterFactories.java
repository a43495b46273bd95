/*
 * Provides Gson building blocks: a factory that binds one adapter to one exact class, and an enum
 * adapter that maps constants to and from JSON strings. The enum adapter fills both lookup maps
 * once in its constructor, so each read and write is a plain map lookup.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Factories and adapters used by {@link JsonConfigBuilder} (Gson's TypeAdapters).
 */
public final class TypeAdapterFactories {
    private TypeAdapterFactories() {
    }

    /**
     * A factory that hands out the adapter for exactly the given class.
     */
    public static <TT> TypeAdapterFactory newFactory(final Class<TT> type, final TypeAdapter<TT> typeAdapter) {
        return new TypeAdapterFactory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
                // The raw type must be the given class itself; a subclass or interface gets null,
                // which makes Gson ask its next factory.
                return typeToken.getRawType() == type ? (TypeAdapter<T>) typeAdapter : null;
            }
        };
    }

    /**
     * Writes an enum constant as its name, or as the value of its SerializedName annotation.
     */
    public static final class EnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<T> {
        private final Map<String, T> nameToConstant = new HashMap<>();
        private final Map<T, String> constantToName = new HashMap<>();

        public EnumTypeAdapter(Class<T> classOfT) {
            for (T constant : classOfT.getEnumConstants()) {
                String name = constant.name();
                try {
                    // getField always finds an enum constant's own public field, so a miss is
                    // treated as impossible.
                    SerializedName annotation = classOfT.getField(name).getAnnotation(SerializedName.class);
                    if (annotation != null) {
                        name = annotation.value();
                        for (String alternate : annotation.alternate()) {
                            // Alternate names only work for reading: they map to the constant on
                            // read, but writing always uses the primary name.
                            nameToConstant.put(alternate, constant);
                        }
                    }
                } catch (NoSuchFieldException e) {
                    throw new AssertionError(e);
                }
                nameToConstant.put(name, constant);
                constantToName.put(constant, name);
            }
        }

        @Override
        public T read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // A string that matches no name or alternate reads as null instead of failing.
            return nameToConstant.get(in.nextString());
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            out.value(value == null ? null : constantToName.get(value));
        }
    }
}

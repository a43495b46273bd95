/*
 * Wraps one Gson instance and exposes its toJson and fromJson under several alias names. The
 * instance is built either with Gson defaults or from a builder's settings. The settings
 * constructor copies each option into a fresh GsonBuilder, then registers the type adapter
 * factories so that the first in the given list is consulted first. Every fromJson overload turns
 * Gson's JsonSyntaxException into JsonFormatException, so callers catch one type; the JsonPayload
 * overload unwraps its element first.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * JSON (de)serialisation of beans: hands on to a Gson instance, under the member names the
 * callers use (format/serialize = toJson, deserialize/parse = fromJson).
 */
public final class EventDataFormatter {
    /**
     * Fixed after construction and used by every call; Gson instances are thread-safe, so one
     * formatter can serve several threads.
     */
    private final Gson gson;

    /**
     * Plain Gson defaults: nulls are left out of output and HTML characters are escaped.
     */
    public EventDataFormatter() {
        this.gson = new Gson();
    }

    /**
     * Built by {@link JsonConfigBuilder#create()}. factoriesToBeAdded already holds the builder's
     * factories in lookup order followed by the date adapters; the other two lists and the date
     * settings are only kept by the builder.
     */
    public EventDataFormatter(ExclusionSettings excluder, FieldNamingStrategy fieldNamingStrategy,
        Map<Type, InstanceCreator<?>> instanceCreators, boolean serializeNulls, boolean complexMapKeySerialization,
        boolean generateNonExecutableGson, boolean htmlSafe, boolean prettyPrinting, boolean lenient,
        boolean serializeSpecialFloatingPointValues, LongSerializationPolicy longSerializationPolicy, String datePattern,
        int dateStyle, int timeStyle, List<TypeAdapterFactory> builderFactories,
        List<TypeAdapterFactory> builderHierarchyFactories, List<TypeAdapterFactory> factoriesToBeAdded) {
        // A new builder per formatter, so settings never carry over between instances.
        GsonBuilder builder = new GsonBuilder();
        excluder.applyTo(builder);
        builder.setFieldNamingStrategy(fieldNamingStrategy);
        // Each instance creator is registered as a type adapter for its exact type.
        for (Map.Entry<Type, InstanceCreator<?>> entry : instanceCreators.entrySet()) {
            builder.registerTypeAdapter(entry.getKey(), entry.getValue());
        }
        if (serializeNulls) {
            builder.serializeNulls();
        }
        if (complexMapKeySerialization) {
            builder.enableComplexMapKeySerialization();
        }
        if (generateNonExecutableGson) {
            builder.generateNonExecutableJson();
        }
        // GsonBuilder escapes HTML by default, so only the false case needs a call.
        if (!htmlSafe) {
            builder.disableHtmlEscaping();
        }
        if (prettyPrinting) {
            builder.setPrettyPrinting();
        }
        if (lenient) {
            builder.setLenient();
        }
        if (serializeSpecialFloatingPointValues) {
            builder.serializeSpecialFloatingPointValues();
        }
        builder.setLongSerializationPolicy(longSerializationPolicy);
        // GsonBuilder consults its factories in reverse order of registration.
        for (int i = factoriesToBeAdded.size() - 1; i >= 0; i--) {
            // For a list [A, B, dateAdapters], dateAdapters is registered first and A last, so A
            // is tried before B and both before the date adapters.
            builder.registerTypeAdapterFactory(factoriesToBeAdded.get(i));
        }
        this.gson = builder.create();
    }

    /**
     * One of three aliases for gson.toJson; a null src gives the JSON text null.
     */
    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public String format(Object src) {
        return gson.toJson(src);
    }

    public String serialize(Object src) {
        return gson.toJson(src);
    }

    /**
     * A null or empty json string gives null rather than an exception.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            throw new JsonFormatException(e);
        }
    }

    /**
     * For generic targets such as a list of beans, where a Class cannot carry the element type.
     */
    public <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            throw new JsonFormatException(e);
        }
    }

    /**
     * A null element gives null.
     */
    public <T> T fromJson(JsonElement json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            throw new JsonFormatException(e);
        }
    }

    public <T> T fromJson(JsonElement json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            throw new JsonFormatException(e);
        }
    }

    /**
     * A null payload becomes a null element, which yields null instead of throwing.
     */
    public <T> T fromJson(JsonPayload json, Class<T> classOfT) {
        return fromJson(json == null ? null : json.getElement(), classOfT);
    }

    /**
     * Both aliases forward to the String and Class overload of fromJson.
     */
    public <T> T deserialize(String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }

    public <T> T parse(String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }
}

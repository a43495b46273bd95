package com.huawei.hvi.ability.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.JsonElement;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.JsonConfigBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.huawei.hvi.ability.component.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Json tool
 */
public final class GsonUtils {

    /**
     * Tag passed to every Logger call in this class.
     */
    public static final String TAG = "GsonUtils";

    public static final JsonParser JSON_PARSER = new JsonParser();

    /**
     * Skips fields whose Expose annotation disables serialization.
     */
    public static ExclusionStrategy serializeExclusionStrategy = new ExclusionStrategy() {
        // A field is skipped only when it carries Expose with serialize() false; fields
        // without the annotation are always kept.
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Expose jsonOption = f.getAnnotation(Expose.class);
            return (jsonOption != null && !jsonOption.serialize());
        }

        // No class is ever skipped; exclusion works per field only.
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };

    public static final EventDataFormatter GSON;

    static {
        // Options must be set on the builder before create(). The instance built here is shared by
        // every method in this class.
        JsonConfigBuilder builder = new JsonConfigBuilder();
        builder.disableHtmlEscaping();
        builder.addSerializationExclusionStrategy(serializeExclusionStrategy);
        GSON = builder.create();
    }

    /**
     * Parse the Json string into an object, fromJson(Object, T)
     *
     * @param json       json string for parsing
     * @param classofT the class of T
     * @return parsed object
     */
    public static <T> T fromJson(String json, Class<T> classofT) {
        // Any parse exception gives null, so callers cannot tell bad input from JSON that parses
        // to null.
        T result = null;
        try {
            result = GSON.fromJson(json, classofT);
        } catch (Exception e) {
            Logger.e(TAG, "GsonUtils.fromJson(String, clazz) exception", e);
            // The full input text goes only to the debug log; the error log carries just the
            // exception.
            Logger.d(TAG, "json=" + json + ", exception=" + e);
        }
        return result;
    }

    /**
     * Dispatches on runtime type. Null, or any type other than String or JsonElement, gives
     * null and an error log.
     */
    public static <T> T fromJson(Object json, Class<T> clazz) {
        if (json == null) {
            Logger.e(TAG, "GsonUtils.fromJson(Object, clazz) json is null");
            return null;
        }

        if (json instanceof String) {
            return GsonUtils.fromJson((String) json, clazz);
        } else if (json instanceof JsonElement) {
            return GsonUtils.fromJsonElement((JsonElement) json, clazz);
        }

        Logger.e(TAG, "GsonUtils.fromJson(Object, clazz) invalid type");
        return null;
    }

    /**
     * Same contract as the String overload: null on any exception.
     */
    public static <T> T fromJsonElement(JsonElement json, Class<T> clazz) {
        T result = null;
        try {
            result = GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.e(TAG, "GsonUtils.fromJsonElement(JsonElement, clazz) exception", e);
            Logger.d(TAG, "json=" + json + ", exception=" + e);
        }

        return result;
    }

    /**
     * Parse the Json string into a specific object, fromJson(Object, Type)
     *
     * @param json      json string for parsing
     * @param typeToken the type token of T
     * @return parsed object
     */
    public static <T> T fromJsonWithTypetoken(String json, TypeToken<T> typeToken) {
        // A null typeToken throws inside the try, so it also gives null.
        T result = null;
        try {
            result = GSON.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            Logger.e(TAG, "GsonUtils.fromJsonWithTypetoken(String, typeToken) exception", e);
            Logger.d(TAG, "json=" + json + ", exception=" + e);
        }

        return result;
    }

    /**
     * Parse the Json string into a collection of T objects, fromJson(Object, Type)
     *
     * @param json       json string for parsing
     * @param memberType the class of T
     * @return parsed object
     */
    public static <T> List<T> listFromJson(String json, Class<T> memberType) {
        // On failure this returns a new empty list, unlike the single-object methods, which return
        // null.
        try {
            // Builds the type List<memberType> so each element is built as memberType.
            TypeToken<?> idsToken = TypeToken.getParameterized(List.class, memberType);
            return GSON.fromJson(json, idsToken.getType());
        } catch (Exception e) {
            Logger.e(TAG, "GsonUtils.listFromJson(json, clazz) exception", e);
            Logger.d(TAG, "json=" + json + ", exception=" + e);
            return new ArrayList<>();
        }
    }

    /**
     * Parse the JSON tree into a collection of T objects, fromJson(Object, Type)
     *
     * @param json       json object for parsing
     * @param memberType the class of T
     * @return parsed object
     */
    public static <T> List<T> listFromJsonElement(JsonElement json, Class<T> memberType) {
        // Same contract as listFromJson: an empty list on failure.
        try {
            TypeToken<?> idsToken = TypeToken.getParameterized(List.class, memberType);
            return GSON.fromJson(json, idsToken.getType());
        } catch (Exception e) {
            Logger.e(TAG, "GsonUtils.listFromJsonElement(JsonElement, clazz) exception", e);
            Logger.d(TAG, "json=" + json + ", exception=" + e);
            return new ArrayList<>();
        }
    }

    /**
     * Serialize objects as a Json string toJson(Object object)
     *
     * @param object object for serialization
     * @return json string
     */
    public static String toJson(Object object) {
        // Null and JsonNull both give null rather than a JSON "null" string.
        if (object == null || object instanceof JsonNull) {
            return null;
        }

        String jsonStr = null;
        try {
            // A serialization failure leaves jsonStr null.
            jsonStr = GSON.toJson(object);
        } catch (Exception e) {
            Logger.e(TAG, "GsonUtils.toJson(object) error", e);
        }

        return jsonStr;
    }

    /**
     * Add data to the existing Json string. If the original string is empty, A new json string
     *     String jsonInfo = GsonUtils.addJsonInfo(null, "age", 18);
     *     String name = GsonUtils.addJsonInfo(jsonInfo, "name", "demo");
     *     Then name string: {"age" : 18, "name" : "demo"}
     *
     * @param jsonInfo json string
     * @param key      the key of the added data
     * @param value    added data
     * @return json After adding data
     */
    public static String addJsonInfo(String jsonInfo, String key, Number value) {
        // A null or empty key, or a null value, returns the input unchanged, even when it is null.
        if (StringUtils.isEmpty(key) || value == null) {
            Logger.w(TAG, "addJsonInfo, input invalid, return.");
            return jsonInfo;
        }

        JsonObject json = new JsonObject();

        // Null or empty input starts a new object. For example, addJsonInfo(null, "age", 18) gives
        // {"age":18}.
        if (StringUtils.isNotEmpty(jsonInfo)) {
            json = GsonUtils.fromJson(jsonInfo, JsonObject.class);
            if (json == null) {
                Logger.w(TAG, "addJsonInfo, jsonInfo invalid, return.");
                return jsonInfo;
            }
        }

        json.addProperty(key, value);
        return json.toString();
    }

    /**
     * Returns null for empty input, an empty key, or an absent key.
     */
    public static Number getJsonValue(String jsonInfo, String key) {
        if (StringUtils.isEmpty(jsonInfo) || StringUtils.isEmpty(key)) {
            return null;
        }

        JsonObject json = GsonUtils.fromJson(jsonInfo, JsonObject.class);
        if (json == null) {
            return null;
        }
        JsonElement tmp = json.get(key);
        if (null == tmp) {
            return null;
        }
        return tmp.getAsNumber();
    }

    /**
     * Same rules as the Number overload. Only a null value is rejected, so an empty string value
     * is added.
     */
    public static String addJsonInfo(String jsonInfo, String key, String value) {
        if (StringUtils.isEmpty(key) || null == value) {
            Logger.w(TAG, "addJsonInfo, input invalid, return.");
            return jsonInfo;
        }

        JsonObject json = new JsonObject();

        if (StringUtils.isNotEmpty(jsonInfo)) {
            json = GsonUtils.fromJson(jsonInfo, JsonObject.class);
            if (json == null) {
                Logger.w(TAG, "addJsonInfo, jsonInfo invalid, return.");
                return jsonInfo;
            }
        }

        json.addProperty(key, value);
        return json.toString();
    }
}

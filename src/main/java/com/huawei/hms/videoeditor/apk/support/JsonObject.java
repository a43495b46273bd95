package com.huawei.hms.videoeditor.apk.support;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A parsed JSON object (fastjson's JSONObject) whose nested objects are JsonObjects too, with the
 * getters the effect loaders use.
 */
public class JsonObject extends JSONObject {
    private static final long serialVersionUID = 1L;

    public JsonObject() {
        super();
    }

    /**
     * The value as an int; 0 when absent.
     */
    public int getInt(String key) {
        return getIntValue(key);
    }

    /**
     * The value converted to the given class (e.g. a bean or float[]).
     */
    public <T> T get(String key, Class<T> clazz) {
        return getObject(key, clazz);
    }

    public JsonObject getJsonObject(String key) {
        Object value = get(key);
        if (value == null || value instanceof JsonObject) {
            return (JsonObject) value;
        }
        return wrap(getJSONObject(key));
    }

    /**
     * Copies a fastjson object, turning every nested object (also inside arrays) into a JsonObject.
     */
    static JsonObject wrap(JSONObject source) {
        if (source == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            result.put(entry.getKey(), convert(entry.getValue()));
        }
        return result;
    }

    private static Object convert(Object value) {
        if (value instanceof JSONObject && !(value instanceof JsonObject)) {
            return wrap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, convert(array.get(i)));
            }
        }
        return value;
    }
}

package com.huawei.hms.mlsdk.audio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient org.json helpers: malformed text or a missing key gives an empty object or array.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            AudioLog.e("JsonUtils", "parse failed: " + e.getMessage());
            return new JSONObject();
        }
    }

    public static JSONArray getArray(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}

package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A parsed JSON value (for example an upload reply) that callers read by key or convert to a bean.
 */
public class JsonPayload {
    private final JsonElement element;

    public JsonPayload(JsonElement element) {
        this.element = element;
    }

    public static JsonPayload parse(String json) {
        return new JsonPayload(JsonParser.parseString(json));
    }

    public JsonElement getElement() {
        return element;
    }

    /**
     * The member of a JSON object, or null when this is no object or has no such member.
     */
    public JsonPayload get(String key) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonElement member = ((JsonObject) element).get(key);
        return member == null ? null : new JsonPayload(member);
    }

    /**
     * The value as text; null for JSON null.
     */
    public String asString() {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}

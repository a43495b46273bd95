/*
 * Chainable puts store longs and booleans as their text, such as "42" or "true", in insertion
 * order. A null key is dropped as well.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/**
 * Collects key and value texts for one analytics event, skipping null values.
 */
public class LinkedHashMapPack {
    public final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public LinkedHashMapPack put(String key, String value) {
        // A repeated key replaces the value but keeps its original place.
        if (key != null && value != null) {
            map.put(key, value);
        }
        return this;
    }

    public LinkedHashMapPack put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public LinkedHashMapPack put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    /**
     * This is the live map, so later puts change what callers already hold.
     */
    public LinkedHashMap<String, String> getAll() {
        return map;
    }
}

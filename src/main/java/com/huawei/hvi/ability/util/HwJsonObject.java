package com.huawei.hvi.ability.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple map-backed Json object
 */
public class HwJsonObject {

    public Map<String, Object> data = new HashMap<>();

    /**
     * Init HwJsonObject
     */
    public HwJsonObject() {

    }

    /**
     * Init HwJsonObject
     *
     * @param map data
     */
    public HwJsonObject(Map<String, Object> map) {
        // Wraps the given map without copying it, so later puts also change the caller's map.
        this.data = map;
    }

    /**
     * add data
     * @param key key
     * @param value data
     */
    public void put(String key, Object value) {
        // A nested HwJsonObject is stored as its backing map, so toString() serializes plain maps.
        if (value instanceof HwJsonObject) {
            data.put(key, ((HwJsonObject) value).getData());
        } else if (value instanceof List) {
            // Lists of HwJsonObject are stored as lists of their maps
            List<Object> list = (List<Object>) value;
            if (ArrayUtils.isEmpty(list)) {
                data.put(key, value);
                return;
            }

            // Only the first element is checked; the rest of the list must then also be
            // HwJsonObject, or the cast in the loop fails.
            if (list.get(0) instanceof HwJsonObject) {
                List<Object> newList = new ArrayList<>();
                for (HwJsonObject obj : (List<HwJsonObject>) value) {
                    newList.add(obj.getData());
                }
                data.put(key, newList);
            } else {
                // Basic types directly add
                data.put(key, value);
            }
        } else {
            data.put(key, value);
        }
    }

    public Object get(String key) {
        return data.get(key);
    }

    /**
     * get string data
     * @param key key
     * @return data
     */
    public String getString(String key) {
        // A non-string value comes back through its own toString(), not as JSON.
        return data.get(key) == null ? null : data.get(key).toString();
    }

    public Map<String, Object> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Gives null if serialization fails, because GsonUtils.toJson returns null on error.
        return GsonUtils.toJson(data);
    }
}

/*
 * Builds one analytics record as an insertion-ordered map of texts. Every put returns this so
 * calls chain, and longs are stored as decimal text.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics record: an ordered map of key and value texts.
 */
public class HianalyticsBaseData {
    public final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        // Pairs with a null key or value are skipped. A repeated key takes the new value but keeps
        // its first position.
        if (key != null && value != null) {
            data.put(key, value);
        }
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public HianalyticsBaseData put(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * Returns the live map, not a copy, so later puts show through to anyone already holding it.
     */
    public LinkedHashMap<String, String> get() {
        return data;
    }
}

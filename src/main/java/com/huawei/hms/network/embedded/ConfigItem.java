package com.huawei.hms.network.embedded;

/**
 * One setting of the network kit with its default value.
 */
public class ConfigItem {
    public final String key;

    public final Object value;

    public ConfigItem(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}

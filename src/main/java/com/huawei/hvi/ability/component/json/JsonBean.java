/*
 * Holds a lazily created map of custom fields, and makes clone give the copy its own map, so
 * entries added to or removed from one object's map do not show up in the other's.
 */
package com.huawei.hvi.ability.component.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

/**
 * JSON Bean Class
 *
 */
public class JsonBean implements Cloneable {
    @Expose(serialize = false)
    public HashMap<String, Object> allCustomField;

    public final HashMap<String, Object> fetchAllCustomField() {
        if (allCustomField == null) {
            allCustomField = new HashMap<>();
        }
        return allCustomField;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        JsonBean obj = (JsonBean) super.clone();
        if (allCustomField != null) {
            // HashMap.clone is shallow: the two maps share the same value objects.
            obj.allCustomField = (HashMap<String, Object>) allCustomField.clone();
        }
        return obj;
    }

}

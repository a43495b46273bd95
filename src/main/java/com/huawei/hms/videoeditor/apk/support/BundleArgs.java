/*
 * Wraps a Bundle so callers can chain puts and read values back without exceptions. Every getter
 * goes through readValue, which turns a read failure into null, and then checks the runtime type.
 * A missing key, a value of another type and an unreadable value therefore all give the same
 * default.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Safe wrapper of fragment and intent arguments: a missing, wrongly typed or unreadable value gives
 * the default instead of an exception.
 */
public class BundleArgs {
    private static final String TAG = "BundleArgs";

    private final Bundle bundle;

    public BundleArgs() {
        this(new Bundle());
    }

    public BundleArgs(Bundle bundle) {
        // A null bundle is replaced by an empty one, so no method needs a null check.
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public BundleArgs put(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public BundleArgs putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public BundleArgs putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    /**
     * Returns the wrapped bundle itself, as toBundle does, so puts made afterwards still show in
     * it.
     */
    public Bundle build() {
        return bundle;
    }

    public Bundle toBundle() {
        return bundle;
    }

    /**
     * Unchecked cast: a stored value of another type is only caught where the caller assigns it,
     * as a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) readValue(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = readValue(key);
        // Only an Integer counts; a Long or String under the key gives the default.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Object value = readValue(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = readValue(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public Parcelable getParcelable(String key) {
        Object value = readValue(key);
        return value instanceof Parcelable ? (Parcelable) value : null;
    }

    public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key) {
        return getList(key);
    }

    public ArrayList<Integer> getIntegerArrayList(String key) {
        return getList(key);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return getList(key);
    }

    /**
     * A list stored under the key (array list or serialized list), else null.
     */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getList(String key) {
        Object value = readValue(key);
        // An ArrayList comes back as the stored instance, so changing it changes the bundle's
        // value; any other List is copied. Element types are never checked.
        if (value instanceof ArrayList) {
            return (ArrayList<T>) value;
        }
        if (value instanceof List) {
            return new ArrayList<>((List<T>) value);
        }
        return null;
    }

    private Object readValue(String key) {
        try {
            // Reading may unparcel the bundle and throw; only the error's class name is logged and
            // the value is treated as missing.
            return bundle.get(key);
        } catch (RuntimeException e) {
            Log.e(TAG, "read failed: " + e.getClass().getSimpleName());
            return null;
        }
    }
}

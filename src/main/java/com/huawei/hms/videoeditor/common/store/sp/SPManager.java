/*
 * Wraps one named private SharedPreferences file with typed put and get calls. Each call looks the
 * file up again through the library's global context, and every write is queued with apply.
 */
package com.huawei.hms.videoeditor.common.store.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

/**
 * Key-value store over one SharedPreferences file of the editor; the file is opened on each use,
 * so instances may be made before the SDK context is set.
 */
public final class SPManager {
    private final String fileName;

    private SPManager(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns a new lightweight wrapper each time. Two wrappers with the same name read and write
     * the same file.
     */
    public static SPManager get(String fileName) {
        return new SPManager(fileName);
    }

    private SharedPreferences prefs() {
        // The global context must be set before any read or write; with a null context this line
        // throws NullPointerException.
        return HVEEditorLibraryApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background. A later
        // get sees the new value, but a process killed right after may lose it.
        prefs().edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    /**
     * Removes every key in this file, not only the keys written through this class.
     */
    public void clear() {
        prefs().edit().clear().apply();
    }
}

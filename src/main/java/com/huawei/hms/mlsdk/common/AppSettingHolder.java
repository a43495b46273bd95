/*
 * Immutable map key of an application key and a setting; equals and hashCode both use exactly
 * these two fields and accept nulls, so equal pairs find the same cache entry.
 */
package com.huawei.hms.mlsdk.common;

import java.util.Arrays;

/**
 * Map key pairing an application's unique key with an analyzer setting, so each application and
 * setting share one analyzer instance.
 */
public final class AppSettingHolder<T> {
    private final String appKey;

    private final T setting;

    private AppSettingHolder(String appKey, T setting) {
        this.appKey = appKey;
        this.setting = setting;
    }

    public static <T> AppSettingHolder<T> create(String appKey, T setting) {
        return new AppSettingHolder<>(appKey, setting);
    }

    public T getSetting() {
        return setting;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppSettingHolder)) {
            return false;
        }
        AppSettingHolder<?> other = (AppSettingHolder<?>) obj;
        return equal(appKey, other.appKey) && equal(setting, other.setting);
    }

    /**
     * Two nulls are equal; a null never equals a non-null value.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal holders hash alike.
        return Arrays.hashCode(new Object[] {appKey, setting});
    }
}

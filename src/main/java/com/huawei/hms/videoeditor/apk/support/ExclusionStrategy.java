package com.huawei.hms.videoeditor.apk.support;

/**
 * Decides which fields and classes are left out of JSON (Gson's ExclusionStrategy over
 * {@link FieldWrapper}).
 */
public interface ExclusionStrategy {
    boolean shouldSkipField(FieldWrapper f);

    boolean shouldSkipClass(Class<?> clazz);
}

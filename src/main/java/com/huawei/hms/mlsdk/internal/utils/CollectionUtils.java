/*
 * Tests a collection for emptiness, counting null the same as a collection with no elements.
 */
package com.huawei.hms.mlsdk.internal.utils;

import java.util.Collection;

/**
 * Collection checks.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

/*
 * Static helpers that treat null the same as empty for collections, maps and arrays, and read list
 * sizes and elements without throwing.
 */
package com.huawei.hvi.ability.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe checks for collections, maps and arrays.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }

    /**
     * The primitive overloads are needed because the generic T[] version does not accept int[],
     * long[] or byte[].
     */
    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(byte[] array) {
        return !isEmpty(array);
    }

    /**
     * A null collection counts as size 0.
     */
    public static int getListSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Element at index, or null when the list is null or the index is out of range.
     */
    public static <T> T getListElement(List<T> list, int index) {
        // For a list of three, indexes 0 to 2 return elements while -1 or 3 return null. A null
        // element also returns null, so null alone does not prove the index was out of range.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }
}

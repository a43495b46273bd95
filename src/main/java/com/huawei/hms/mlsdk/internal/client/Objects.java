/*
 * Helpers for the SDK's value classes: equality that compares byte arrays by content, deep hashing
 * of several values, and a builder for Name{key=value} strings.
 */
package com.huawei.hms.mlsdk.internal.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * equals, hashCode and toString helpers of the ML SDK's value classes.
 */
public final class Objects {
    private Objects() {
    }

    public static boolean equal(Object a, Object b) {
        // Only byte arrays get content comparison, other arrays fall through to reference
        // equality, and two nulls are equal.
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a == b || (a != null && a.equals(b));
    }

    public static int hashCode(Object... values) {
        // deepHashCode hashes nested arrays by content, which keeps it consistent with content
        // equality of byte arrays.
        return Arrays.deepHashCode(values);
    }

    public static ToStringHelper toStringHelper(Object instance) {
        return new ToStringHelper(instance.getClass().getSimpleName());
    }

    /**
     * Builds "Name{key=value, ...}".
     */
    public static final class ToStringHelper {
        private final String name;

        private final List<String> parts = new ArrayList<>();

        ToStringHelper(String name) {
            this.name = name;
        }

        public ToStringHelper attribute(String key, Object value) {
            parts.add(key + "=" + value);
            return this;
        }

        @Override
        public String toString() {
            // Parts appear in call order: attribute("a", 1) then attribute("b", null) gives
            // "Name{a=1, b=null}".
            return name + "{" + String.join(", ", parts) + "}";
        }
    }
}

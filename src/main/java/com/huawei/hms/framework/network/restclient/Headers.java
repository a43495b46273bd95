/*
 * Stores HTTP header fields as one flat list of alternating names and values, so field i sits at
 * indexes 2i and 2i+1. Builder collects fields, build() freezes a copy, and newBuilder() starts a
 * new builder from that copy for edits. Name lookups ignore case, and fields keep their insertion
 * order and any duplicates.
 */
package com.huawei.hms.framework.network.restclient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP header fields in their order; names compare without regard to case. get() returns "" for a
 * missing header.
 */
public final class Headers {
    public final List<String> namesAndValues;

    private Headers(Builder builder) {
        // The builder's list is copied before it is wrapped, so later edits to the builder do not
        // reach this Headers.
        namesAndValues = Collections.unmodifiableList(new ArrayList<>(builder.namesAndValues));
    }

    /**
     * The last value of the header, or "" when it is absent.
     */
    public String get(String name) {
        // Scanning backwards from the last name makes the latest value win: for [Accept, a,
        // accept, b], get("ACCEPT") returns "b".
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                return namesAndValues.get(i + 1);
            }
        }
        // A missing header yields "" rather than null, so callers cannot tell a missing header
        // from an empty one.
        return "";
    }

    public List<String> values(String name) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                result.add(namesAndValues.get(i + 1));
            }
        }
        return result;
    }

    public int size() {
        return namesAndValues.size() / 2;
    }

    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }

    /**
     * Names in lower case, each with all its values in order.
     */
    public Map<String, List<String>> toMultimap() {
        // TreeMap keeps names in alphabetical order. Lower-casing with a fixed locale merges
        // "Accept" and "ACCEPT" into one "accept" entry that holds both values in field order.
        Map<String, List<String>> result = new TreeMap<>();
        for (int i = 0; i < size(); i++) {
            String name = name(i).toLowerCase(Locale.US);
            List<String> values = result.get(name);
            if (values == null) {
                values = new ArrayList<>(2);
                result.put(name, values);
            }
            values.add(value(i));
        }
        return result;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.namesAndValues.addAll(namesAndValues);
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            out.append(name(i)).append(": ").append(value(i)).append('\n');
        }
        return out.toString();
    }

    public static final class Builder {
        public final List<String> namesAndValues = new ArrayList<>(20);

        /**
         * Adds a header as received, without checking its characters.
         */
        public Builder addLenient(String name, String value) {
            namesAndValues.add(name);
            // Null is stored as "" and other values are trimmed, so " gzip " is kept as "gzip";
            // the name is stored unchanged.
            namesAndValues.add(value == null ? "" : value.trim());
            return this;
        }

        public Builder add(String name, String value) {
            // Unlike addLenient, this rejects an empty name and a null value.
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("name is empty");
            }
            if (value == null) {
                throw new NullPointerException("value for name " + name + " == null");
            }
            return addLenient(name, value);
        }

        public Builder set(String name, String value) {
            // Removing first leaves a single field for the name, appended at the end rather than
            // at its old position.
            removeAll(name);
            return add(name, value);
        }

        public Builder removeAll(String name) {
            for (int i = 0; i < namesAndValues.size(); i += 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    // Removing twice at i drops the name and then its value, which has shifted
                    // into i. Stepping i back by 2 makes the loop re-check the element now at i
                    // after it adds 2.
                    namesAndValues.remove(i);
                    namesAndValues.remove(i);
                    i -= 2;
                }
            }
            return this;
        }

        public Headers build() {
            return new Headers(this);
        }
    }
}

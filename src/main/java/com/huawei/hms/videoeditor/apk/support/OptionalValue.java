/*
 * Holds one value or none, with null marking absence, so of rejects null and empty returns one
 * shared instance. get throws NoSuchElementException when no value is held, so callers check
 * isPresent first.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.NoSuchElementException;

/**
 * A value that may be absent.
 */
public final class OptionalValue<T> {
    private static final OptionalValue<?> EMPTY = new OptionalValue<>(null);

    private final T value;

    private OptionalValue(T value) {
        this.value = value;
    }

    public static <T> OptionalValue<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new OptionalValue<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> OptionalValue<T> empty() {
        // The cast never fails in use because EMPTY holds no value of any type.
        return (OptionalValue<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("no value present");
        }
        return value;
    }
}

/*
 * Holds two values fixed at construction and created through the static tuple factory. Either
 * value may be null, and equality is by identity because equals is not overridden.
 */
package com.huawei.hvi.ability.util;

/**
 * An immutable pair.
 */
public final class Tuple<F, S> {
    private final F first;

    private final S second;

    private Tuple(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Tuple<F, S> tuple(F first, S second) {
        return new Tuple<>(first, second);
    }

    public F first() {
        return first;
    }

    public S second() {
        return second;
    }
}

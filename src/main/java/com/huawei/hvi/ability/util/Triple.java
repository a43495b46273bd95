package com.huawei.hvi.ability.util;

/**
 * 一个基于Tuple封装的Triple类。只提供了<F, S, T>模板形式的Triple
 */
public final class Triple<F, S, T> {
    /**
     * first and second live in this Tuple and are read through it, so replacing firstSec changes
     * both. The third value is stored on its own.
     */
    public Tuple<F, S> firstSec;
    public T t;

    /**
     * No argument is checked, so the values are kept as given.
     */
    public Triple(F first, S second, T third) {
        firstSec = Tuple.tuple(first, second);
        t = third;
    }

    /**
     * Get the first type param
     *
     * @return the type param
     */
    public F first() {
        return firstSec.first();
    }

    /**
     * Get the second type param
     *
     * @return the type param
     */
    public S second() {
        return firstSec.second();
    }

    /**
     * Get the third type param
     *
     * @return the type param
     */
    public T third() {
        return t;
    }

    /**
     * Create a new {@link Triple} object
     *
     * @param first  the first type param
     * @param second the second type param
     * @param third  the third type param
     * @return a {@link Triple} instance
     */
    public static <F, S, T> Triple<F, S, T> triple(F first, S second, T third) {
        return new Triple<>(first, second, third);
    }
}

package com.huawei.hms.videoeditor.apk.support;

import java.util.Comparator;

/**
 * Spliterator of this package (traverses and splits a source); elements go to either consumer
 * type, each default handing on to the other.
 */
public interface SpliteratorCompat<T> {
    default boolean tryAdvance(Consumer<? super T> action) {
        return tryAdvance((ConsumerCompat<T>) action::accept);
    }

    default boolean tryAdvance(ConsumerCompat<? super T> action) {
        return tryAdvance((Consumer<T>) action::accept);
    }

    default void forEachRemaining(Consumer<? super T> action) {
        forEachRemaining((ConsumerCompat<T>) action::accept);
    }

    default void forEachRemaining(ConsumerCompat<? super T> action) {
        while (tryAdvance(action)) {
            continue;
        }
    }

    SpliteratorCompat<T> trySplit();

    long estimateSize();

    long getExactSizeIfKnown();

    int characteristics();

    boolean hasCharacteristics(int characteristics);

    Comparator<? super T> getComparator();

    /**
     * Spliterator of primitive values handed to consumers of type T_CONS.
     */
    interface OfPrimitive<T, T_CONS, T_SPLITR extends OfPrimitive<T, T_CONS, T_SPLITR>> extends SpliteratorCompat<T> {
        @Override
        T_SPLITR trySplit();

        boolean tryAdvance(T_CONS action);

        void forEachRemaining(T_CONS action);
    }

    /**
     * Spliterator of int values.
     */
    interface OfInt extends OfPrimitive<Integer, IntConsumerCompat, OfInt> {
    }

    /**
     * Spliterator of long values.
     */
    interface OfLong extends OfPrimitive<Long, LongConsumerCompat, OfLong> {
    }

    /**
     * Spliterator of double values.
     */
    interface OfDouble extends OfPrimitive<Double, DoubleConsumerCompat, OfDouble> {
    }
}

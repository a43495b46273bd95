/*
 * Builds spliterators over a range of an object, int, long or double array, each reporting the
 * ORDERED and IMMUTABLE characteristics. The object variant is also wrapped in a stream through
 * StreamSupport, with false passed as the second argument.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Spliterator;

public final class ArrayStreams {
    public static <T> ParallelStream<T> sequentialStream(T[] array, int startInclusive, int endExclusive) {
        return StreamSupport.stream(spliterator(array, startInclusive, endExclusive), false);
    }

    public static <T> ParallelStream<T> stream(T[] array) {
        // Covers the whole array as the range [0, length). A null array throws
        // NullPointerException here, before any spliterator is built.
        return sequentialStream(array, 0, array.length);
    }

    public static <T> SpliteratorCompat<T> spliterator(T[] array, int startInclusive, int endExclusive) {
        // Ranges start inclusive and end exclusive, so (array, 1, 3) spans indices 1 and 2. The
        // primitive overloads below pass the same flags.
        return SpliteratorDefaults.spliterator(array, startInclusive, endExclusive, Spliterator.ORDERED | Spliterator.IMMUTABLE);
    }

    public static SpliteratorCompat.OfInt spliterator(int[] array, int startInclusive, int endExclusive) {
        return SpliteratorDefaults.spliterator(array, startInclusive, endExclusive, Spliterator.ORDERED | Spliterator.IMMUTABLE);
    }

    public static SpliteratorCompat.OfLong spliterator(long[] array, int startInclusive, int endExclusive) {
        return SpliteratorDefaults.spliterator(array, startInclusive, endExclusive, Spliterator.ORDERED | Spliterator.IMMUTABLE);
    }

    public static SpliteratorCompat.OfDouble spliterator(double[] array, int startInclusive, int endExclusive) {
        return SpliteratorDefaults.spliterator(array, startInclusive, endExclusive, Spliterator.ORDERED | Spliterator.IMMUTABLE);
    }
}

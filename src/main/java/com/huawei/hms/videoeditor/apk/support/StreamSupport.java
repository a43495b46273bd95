/*
 * Wraps a spliterator in a ParallelStream and passes the parallel flag through unchanged.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * Creates streams from spliterators.
 */
public final class StreamSupport {
    private StreamSupport() {
    }

    public static <T> ParallelStream<T> stream(SpliteratorCompat<T> spliterator, boolean parallel) {
        return new ParallelStream<>(spliterator, parallel);
    }
}

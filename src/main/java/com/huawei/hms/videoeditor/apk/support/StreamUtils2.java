package com.huawei.hms.videoeditor.apk.support;

/**
 * Creates streams from spliterators.
 */
public final class StreamUtils2 {
    private StreamUtils2() {
    }

    public static <T> ParallelStream<T> a(SpliteratorCompat<T> spliterator, boolean parallel) {
        return new ParallelStream<>(spliterator, parallel);
    }
}

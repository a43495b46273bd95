package com.huawei.hms.videoeditor.apk.support;

/**
 * Stream over the elements of a spliterator, sequential or parallel.
 */
public final class ParallelStream<T> {
    private final SpliteratorCompat<T> spliterator;

    private final boolean parallel;

    ParallelStream(SpliteratorCompat<T> spliterator, boolean parallel) {
        this.spliterator = ObjectsUtil.requireNonNull(spliterator);
        this.parallel = parallel;
    }
}

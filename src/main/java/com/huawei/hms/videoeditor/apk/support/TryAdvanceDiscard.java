package com.huawei.hms.videoeditor.apk.support;

/**
 * Consumer that drops its value; skips elements before a slice.
 */
public final class TryAdvanceDiscard<T> implements ConsumerCompat<T> {
    public static <T> ConsumerCompat<T> create() {
        return new TryAdvanceDiscard<>();
    }

    @Override
    public void accept(T value) {
    }
}

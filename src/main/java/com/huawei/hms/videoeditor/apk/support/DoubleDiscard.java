package com.huawei.hms.videoeditor.apk.support;

/**
 * double consumer that drops its value; skips elements before a slice.
 */
public final class DoubleDiscard implements DoubleConsumerCompat {
    private static final DoubleDiscard INSTANCE = new DoubleDiscard();

    public static DoubleConsumerCompat create() {
        return INSTANCE;
    }

    @Override
    public void accept(double value) {
    }
}

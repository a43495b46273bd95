package com.huawei.hms.videoeditor.apk.support;

/**
 * long consumer that drops its value; skips elements before a slice.
 */
public final class LongDiscard implements LongConsumerCompat {
    private static final LongDiscard INSTANCE = new LongDiscard();

    public static LongConsumerCompat create() {
        return INSTANCE;
    }

    @Override
    public void accept(long value) {
    }
}

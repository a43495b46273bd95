package com.huawei.hms.videoeditor.apk.support;

/**
 * int consumer that drops its value; skips elements before a slice.
 */
public final class IntDiscard implements IntConsumerCompat {
    private static final IntDiscard INSTANCE = new IntDiscard();

    public static IntConsumerCompat create() {
        return INSTANCE;
    }

    @Override
    public void accept(int value) {
    }
}

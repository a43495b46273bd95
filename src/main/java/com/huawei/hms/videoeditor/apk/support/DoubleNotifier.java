/*
 * Shared DoubleSink singleton that ignores each value it receives and only fires the StreamHooks
 * hook.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class DoubleNotifier implements DoubleSink {
    public static final DoubleNotifier INSTANCE = new DoubleNotifier();

    public static DoubleSink getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(double value) {
        StreamHooks.HOOK.fire();
    }
}

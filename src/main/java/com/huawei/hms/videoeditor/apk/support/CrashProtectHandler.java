package com.huawei.hms.videoeditor.apk.support;

/**
 * Receives the crashes the crash protector catches: the first one, and each later one on the
 * protected main loop.
 */
public abstract class CrashProtectHandler {
    public abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    public abstract void onBandageExceptionHappened(Throwable throwable);
}

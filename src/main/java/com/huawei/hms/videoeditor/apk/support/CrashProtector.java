package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.os.Looper;

/**
 * Keeps the main thread alive after a crash: every crash reaches the default handler, which hands it to
 * onUncaughtExceptionHappened; on the main thread it then runs the main loop again inside a catch, and each later
 * crash there goes to onBandageExceptionHappened.
 */
public final class CrashProtector {
    private CrashProtector() {
    }

    public static synchronized void install(Context context, CrashProtectHandler handler) {
        if (handler == null) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            handler.onUncaughtExceptionHappened(thread, throwable);
            while (thread == Looper.getMainLooper().getThread()) {
                try {
                    Looper.loop();
                    return;
                } catch (Throwable later) {
                    handler.onBandageExceptionHappened(later);
                }
            }
        });
    }
}

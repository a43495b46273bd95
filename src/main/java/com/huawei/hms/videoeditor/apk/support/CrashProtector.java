package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps the main thread alive after a crash: the main loop is run again inside a catch, the first
 * crash goes to onUncaughtExceptionHappened and later ones to onBandageExceptionHappened. Crashes
 * of other threads go to onUncaughtExceptionHappened through the default handler.
 */
public final class CrashProtector {
    private static final String TAG = "CrashProtector";

    private static volatile boolean installed;

    private CrashProtector() {
    }

    public static synchronized void install(Context context, CrashProtectHandler handler) {
        if (installed || handler == null) {
            return;
        }
        installed = true;
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handler.onUncaughtExceptionHappened(thread,
            throwable));
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean first = true;
            while (true) {
                try {
                    Looper.loop();
                    return;
                } catch (Throwable throwable) {
                    Log.e(TAG, "main loop crashed: " + throwable.getClass().getSimpleName());
                    if (first) {
                        first = false;
                        handler.onUncaughtExceptionHappened(Looper.getMainLooper().getThread(), throwable);
                    } else {
                        handler.onBandageExceptionHappened(throwable);
                    }
                }
            }
        });
    }
}

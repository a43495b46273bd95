package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.Callable;

/**
 * Starts the face and landmark analyzer work in the background.
 */
public final class TI {
    private TI() {
    }

    public static <T> PI<T> a(Callable<T> callable) {
        return Task.runInBackground(new PI<T>(), callable);
    }

    public static <T> PI<T> b(Callable<T> callable) {
        return Task.runInBackground(new PI<T>(), callable);
    }
}

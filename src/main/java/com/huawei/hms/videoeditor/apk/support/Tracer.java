package com.huawei.hms.videoeditor.apk.support;

import android.os.Trace;

/**
 * Marks drawing sections in the system trace.
 */
public final class Tracer {
    private Tracer() {
    }

    public static void beginSection(String section) {
        Trace.beginSection(section);
    }

    public static void endSection(String section) {
        Trace.endSection();
    }
}

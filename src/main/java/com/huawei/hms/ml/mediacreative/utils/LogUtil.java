/*
 * Reports whether the app is marked debuggable, read from the library application's context.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

/**
 * Tells whether the running app is a debug (debuggable) build.
 */
public class LogUtil {
    private LogUtil() {
    }

    public static boolean isDebugVersion() {
        Context context = HVEEditorLibraryApplication.getContext();
        // Before that context exists, the app counts as not debuggable.
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

package com.huawei.hms.videoeditor.apk.support;

import android.content.Intent;
import android.util.Log;

/**
 * Tells an intent that must not be handled: null, or extras that cannot be read (malformed or
 * hostile parcel data throws when the extras are unparcelled).
 */
public final class IntentChecker {
    private static final String TAG = "IntentChecker";

    private IntentChecker() {
    }

    public static boolean isIllegal(Intent intent) {
        if (intent == null) {
            return true;
        }
        try {
            intent.getStringExtra("TestIntent");
        } catch (Throwable e) {
            Log.e(TAG, "intent extras not readable: " + e.getClass().getSimpleName());
            return true;
        }
        return false;
    }
}

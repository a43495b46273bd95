/*
 * Wraps a received intent by copying it through the Intent copy constructor, then overrides the
 * action and extra getters. Any Throwable raised while reading them is caught, logged and replaced
 * by a fallback. The fallback is the caller's default for the primitive getters, null for the
 * extras bundle, the string and the parcelable getters, and an empty string for the action, so
 * callers must still handle null results.
 */
package com.huawei.secure.android.common.intent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

/**
 * Copy of an intent whose getters give the default value instead of throwing when the extras
 * cannot be read.
 */
public class SafeIntent extends Intent {
    private static final String TAG = "SafeIntent";

    public SafeIntent(Intent intent) {
        // A null intent becomes a fresh empty Intent, so a null argument never reaches the copy
        // constructor and every getter then reads from an intent with no action or extras.
        super(intent == null ? new Intent() : intent);
    }

    private static void logError(String method, Throwable e) {
        // Only the exception's simple class name is logged, not its message, so extra contents do
        // not reach the log through this path.
        Log.e(TAG, method + " exception: " + e.getClass().getSimpleName());
    }

    @Override
    public String getAction() {
        try {
            return super.getAction();
        } catch (Throwable e) {
            logError("getAction", e);
            // Failure yields an empty string rather than null, so it can be told apart from an
            // intent that simply has no action, which still returns null from super.
            return "";
        }
    }

    @Override
    public Bundle getExtras() {
        try {
            return super.getExtras();
        } catch (Throwable e) {
            logError("getExtras", e);
            return null;
        }
    }

    @Override
    public String getStringExtra(String name) {
        try {
            return super.getStringExtra(name);
        } catch (Throwable e) {
            logError("getStringExtra", e);
            return null;
        }
    }

    @Override
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        try {
            return super.getBooleanExtra(name, defaultValue);
        } catch (Throwable e) {
            logError("getBooleanExtra", e);
            return defaultValue;
        }
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        try {
            return super.getIntExtra(name, defaultValue);
        } catch (Throwable e) {
            logError("getIntExtra", e);
            return defaultValue;
        }
    }

    @Override
    public long getLongExtra(String name, long defaultValue) {
        try {
            return super.getLongExtra(name, defaultValue);
        } catch (Throwable e) {
            logError("getLongExtra", e);
            return defaultValue;
        }
    }

    @Override
    public float getFloatExtra(String name, float defaultValue) {
        try {
            return super.getFloatExtra(name, defaultValue);
        } catch (Throwable e) {
            logError("getFloatExtra", e);
            return defaultValue;
        }
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String name) {
        try {
            return super.getParcelableExtra(name);
        } catch (Throwable e) {
            logError("getParcelableExtra", e);
            return null;
        }
    }

    @Override
    public <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(String name) {
        try {
            return super.getParcelableArrayListExtra(name);
        } catch (Throwable e) {
            logError("getParcelableArrayListExtra", e);
            return null;
        }
    }
}

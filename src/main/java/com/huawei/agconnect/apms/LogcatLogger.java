/*
 * Writes agent messages to Android logcat under one fixed tag, dropping those below the current
 * level, which starts at INFO.
 */
package com.huawei.agconnect.apms;

import android.util.Log;

public class LogcatLogger implements AgentLogger {
    public int level = Log.INFO;

    @Override
    public void info(String msg) {
        if (level <= Log.INFO) {
            Log.i("com.huawei.agc.apms", msg);
        }
    }

    @Override
    public void debug(String msg) {
        // Equality rather than <=: because setLevel keeps level between DEBUG and ERROR, debug
        // output appears only when the level is exactly DEBUG.
        if (level == Log.DEBUG) {
            Log.d("com.huawei.agc.apms", msg);
        }
    }

    @Override
    public void warn(String msg) {
        if (level <= Log.WARN) {
            Log.w("com.huawei.agc.apms", msg);
        }
    }

    @Override
    public void error(String msg) {
        if (level <= Log.ERROR) {
            Log.e("com.huawei.agc.apms", msg);
        }
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        // Log's constants order VERBOSE below DEBUG and ASSERT above ERROR, so both are rejected
        // and the current level stays unchanged.
        if (level < Log.DEBUG || level > Log.ERROR) {
            throw new IllegalArgumentException("Log level is not between DEBUG and ERROR");
        }

        this.level = level;
    }
}

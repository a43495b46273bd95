/*
 * Writes messages to the Android log at verbose, debug, info, warn or error priority, and every
 * tag gets the NetworkKit_ prefix. Every public method passes through log. The Object overloads
 * log String.valueOf of the message, so null prints as "null". The varargs overloads format the
 * text first.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Log facade of the network framework: android.util.Log with a common tag prefix and optional
 * String.format arguments.
 */
public class Logger {
    public static final String TAG = "NetworkKit_";

    public static void v(String tag, Object msg) {
        log(Log.VERBOSE, tag, String.valueOf(msg), null);
    }

    public static void v(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format(format, args), null);
    }

    public static void d(String tag, Object msg) {
        log(Log.DEBUG, tag, String.valueOf(msg), null);
    }

    public static void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format(format, args), null);
    }

    public static void i(String tag, Object msg) {
        log(Log.INFO, tag, String.valueOf(msg), null);
    }

    public static void i(String tag, String format, Object... args) {
        log(Log.INFO, tag, format(format, args), null);
    }

    public static void w(String tag, Object msg) {
        log(Log.WARN, tag, String.valueOf(msg), null);
    }

    public static void w(String tag, Object msg, Throwable tr) {
        log(Log.WARN, tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String format, Object... args) {
        log(Log.WARN, tag, format(format, args), null);
    }

    public static void e(String tag, Object msg) {
        log(Log.ERROR, tag, String.valueOf(msg), null);
    }

    public static void e(String tag, Object msg, Throwable tr) {
        log(Log.ERROR, tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format(format, args), null);
    }

    /**
     * With no arguments the pattern is returned unformatted, so a lone '%' survives. Locale.ROOT
     * keeps digits and separators the same on every device. A pattern that does not fit its
     * arguments, e.g. format("%d ms", "x"), returns "%d ms" instead of throwing.
     */
    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(java.util.Locale.ROOT, format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    /**
     * println takes no throwable, so the stack trace is added to the message on the lines that
     * follow it.
     */
    private static void log(int priority, String tag, String msg, Throwable tr) {
        String fullTag = TAG + tag;
        if (tr != null) {
            msg = msg + "\n" + Log.getStackTraceString(tr);
        }
        Log.println(priority, fullTag, msg);
    }
}

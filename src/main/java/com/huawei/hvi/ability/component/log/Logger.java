/*
 * Static logging facade. Every d, i, w, e, crash and analyzeHealthReport call goes through print,
 * which appends the stack trace of any throwable. print writes the line to the file logger when
 * one is set, then sends it either to the injected ILog or to android.util.Log. initialize sets
 * the tag and the file logger that print uses, while initializeThird builds an independent file
 * logger and leaves this state alone. The last few throwables are kept for crash reports, and
 * crash handling is passed to CrashHandler.
 */
package com.huawei.hvi.ability.component.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.huawei.hvi.ability.component.init.LogConfig;
import com.huawei.hvi.ability.component.init.LogSizeConfig;
import com.huawei.hvi.ability.component.log.custom.GetCrashExtInfoCallback;
import com.huawei.hvi.ability.util.AppContext;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

/**
 * Logging facade of the ability library. Without initialisation it writes to android.util.Log;
 * initialize adds a log file, setOtherLogUtils hands every line to an injected log instead.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "HVI";

    /**
     * Appended after logPath/logTag in createFileLogger, e.g. tag HVI gives a pattern ending in
     * HVI{0}.%g.log.
     */
    private static final String FILE_NAME_SUFFIX = "{0}.%g.log";

    /**
     * How many of the most recently logged throwables are kept for crash reports.
     */
    private static final int MAX_THROWABLES = 5;

    /**
     * A concurrent queue, so w and e may record throwables from any thread; recordThrowable trims
     * it to MAX_THROWABLES.
     */
    private static final Queue<Throwable> THROWABLES = new ConcurrentLinkedQueue<>();

    /**
     * Null until initialize is called; print then skips the file output.
     */
    private static volatile BaseLogger fileLogger;

    /**
     * When set, it replaces android.util.Log as the second output of print; setting null brings
     * android.util.Log back.
     */
    private static volatile ILog otherLogUtils;

    /**
     * Used when a caller passes a null tag, and as the android.util.Log tag of every line.
     */
    private static volatile String logTag = DEFAULT_TAG;

    private Logger() {
    }

    /**
     * Starts writing log files as the config says, in logPath/logTag0.N.log.
     */
    public static void initialize(LogConfig logConfig) {
        if (logConfig == null) {
            return;
        }
        // A config without a tag keeps the previous tag.
        if (logConfig.getLogTag() != null) {
            logTag = logConfig.getLogTag();
        }
        // Replaces any file logger set by an earlier call.
        fileLogger = createFileLogger(logConfig, logConfig.getRuntimeLogSize());
    }

    /**
     * A separate file log for third-party code, named after the config's tag.
     */
    public static ILog initializeThird(LogConfig logConfig) {
        if (logConfig == null) {
            return null;
        }
        // Uses the third-party size config and leaves logTag and fileLogger unchanged, so the
        // caller must keep the returned logger to use it.
        return createFileLogger(logConfig, logConfig.getThirdLogSize());
    }

    public static void setOtherLogUtils(ILog logUtils) {
        otherLogUtils = logUtils;
    }

    public static void initializeCrashHandler(String dirName, GetCrashExtInfoCallback callback,
        ICrashListener listener) {
        Context context = AppContext.getContext();
        // Without an application context the crash handler is not installed, and the failure goes
        // straight to android.util.Log.
        if (context == null) {
            Log.e(DEFAULT_TAG, "initializeCrashHandler: context is not initialised");
            return;
        }
        CrashHandler.getInstance().init(context, dirName, callback, listener);
    }

    public static void addCrashListener(ICrashListener listener) {
        CrashHandler.getInstance().addListener(listener);
    }

    public static void removeCrashListener(ICrashListener listener) {
        CrashHandler.getInstance().removeListener(listener);
    }

    /**
     * True when the application is a debuggable build.
     */
    public static boolean isDebuggable() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // Tests the FLAG_DEBUGGABLE bit of the application flags; a missing ApplicationInfo gives
        // false.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, Object msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, Object msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Object msg, Throwable throwable) {
        print(Log.WARN, tag, msg, throwable);
    }

    public static void e(String tag, Object msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Object msg, Throwable throwable) {
        print(Log.ERROR, tag, msg, throwable);
    }

    public static void crash(String tag, Throwable throwable) {
        print(Log.ERROR, tag, "crash happened", throwable);
    }

    public static void analyzeHealthReport(String tag, String info) {
        print(Log.INFO, tag, "[HealthReport] " + info, null);
    }

    /**
     * The throwables most recently passed to w or e, oldest first.
     */
    public static Queue<Throwable> getCurrentThrowableInfo() {
        // Returns a copy, so the caller can iterate over it or change it without affecting the
        // kept queue.
        return new ArrayDeque<>(THROWABLES);
    }

    private static void print(int priority, String tag, Object msg, Throwable throwable) {
        // String.valueOf turns a null message into the text null instead of throwing.
        String text = String.valueOf(msg);
        if (throwable != null) {
            // Only calls that pass a throwable are recorded, so d and i never add entries.
            recordThrowable(throwable);
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        String safeTag = tag == null ? logTag : tag;

        // The volatile fields are copied to locals, so a concurrent initialize or setOtherLogUtils
        // cannot swap the logger between the null check and the call.
        BaseLogger file = fileLogger;
        if (file != null) {
            file.log(priority, safeTag, text);
        }

        ILog other = otherLogUtils;
        if (other == null) {
            // The Android tag is always logTag and the caller's tag goes in brackets, e.g. tag Net
            // with message ok logs [Net] ok under HVI.
            Log.println(priority, logTag, "[" + safeTag + "] " + text);
            return;
        }
        switch (priority) {
            case Log.DEBUG:
                other.debug(safeTag, text);
                break;
            case Log.INFO:
                other.info(safeTag, text);
                break;
            case Log.WARN:
                other.warn(safeTag, text);
                break;
            // ERROR, and any priority not listed above, goes to error.
            default:
                other.error(safeTag, text);
                break;
        }
    }

    private static void recordThrowable(Throwable throwable) {
        THROWABLES.add(throwable);
        // Drops the oldest entries until at most five remain, e.g. the sixth throwable pushes out
        // the first.
        while (THROWABLES.size() > MAX_THROWABLES) {
            THROWABLES.poll();
        }
    }

    private static BaseLogger createFileLogger(LogConfig logConfig, LogSizeConfig sizeConfig) {
        // A missing size config falls back to LogSizeConfig.build().
        LogSizeConfig size = sizeConfig == null ? LogSizeConfig.build() : sizeConfig;
        JDKLogger.Config config = new JDKLogger.Config();
        config.setFullFileNamePattern(logConfig.getlogPath() + "/" + logConfig.getLogTag() + FILE_NAME_SUFFIX);
        config.setLevel(toLevel(logConfig.getLogLevel()));
        config.setMaxFileSize(size.getMaxFileSize());
        // The backup index is at least one, e.g. a configured 0 becomes 1.
        config.setMaxBackupIndex(Math.max(1, size.getMaxBackupIndex()));
        config.setEnable(logConfig.isEnable());
        config.setProcessIndex(logConfig.getProcessIndex());
        // The config flag chooses between the queued AsyncJdkLogger and the direct JDKLogger; both
        // get the same config and callback.
        if (logConfig.isWriteLogWithBlockingQueue()) {
            return new AsyncJdkLogger(config, logConfig.getCallback());
        }
        return new JDKLogger(config, logConfig.getCallback());
    }

    /**
     * Config levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 and above error.
     */
    private static Level toLevel(int logLevel) {
        // Any value outside 0 to 3, negatives included, falls to the default, e.g. -1 and 7 both
        // give SEVERE.
        switch (logLevel) {
            case 0:
                return Level.ALL;
            case 1:
                return Level.FINE;
            case 2:
                return Level.INFO;
            case 3:
                return Level.WARNING;
            default:
                return Level.SEVERE;
        }
    }
}

/*
 * Builds a plain-text crash report and appends it to a file under savePath. init() records device,
 * process and package details, stores the extension-info callbacks and a listener, and installs a
 * CrashProtector handler whose callbacks call reportCrash() and then notify the listeners with
 * crashLocation. reportCrash() writes the [DEVICE], [APPLICATION] and [EXCEPTION] sections, the
 * stack, the root cause and any extension info. It then forwards the crash to previousHandler when
 * one is set. Fields filled by init() are read by the report, so reports made before init() show
 * null values and a zero start time.
 */
package com.huawei.hvi.ability.component.log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.CrashProtectHandler;
import com.huawei.hms.videoeditor.apk.support.CrashProtector;
import com.huawei.hvi.ability.component.log.custom.GetCrashExtInfoCallback;
import com.huawei.hvi.ability.component.log.exception.ExceptionMonitor;
import com.huawei.hvi.ability.util.BuildUtils;
import com.huawei.hvi.ability.util.CloseUtils;
import com.huawei.hvi.ability.util.PackageUtils;
import com.huawei.hvi.ability.util.StringUtils;
import com.huawei.hvi.ability.util.SystemPropertiesInvoke;
import com.huawei.hvi.ability.util.SystemUtils;
import com.huawei.hvi.ability.util.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 异常处理，需要在Application里通过init初始化，手机跑在发生异常时输出日志
 *
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Every field of the report ends with this platform line separator.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * When non-null, reportCrash hands the same thread and exception on after its file is written.
     */
    public Thread.UncaughtExceptionHandler previousHandler;

    public String appName;

    public String appVersion;

    public String savePath;

    public String brand;

    public String cmdLine;

    public String model;

    public String board;

    public String revision;

    public String androidVersion;

    /**
     * Uptime taken at the end of init(); while it is still 0, Running Seconds equals the device
     * uptime.
     */
    public long startTime = 0;

    /**
     * First stack frame of the last reported exception; it keeps its previous value if a report
     * has an empty stack.
     */
    public String crashLocation;

    public List<GetCrashExtInfoCallback> callbacks;

    /**
     * Guarded by this instance's monitor through the synchronized add/remove methods and the
     * notify loops.
     */
    public ArrayList<ICrashListener> listeners = new ArrayList<ICrashListener>(2);

    public static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * 在Application进行初始化，用来进行异常处理
     *
     * @param context CONTEXT
     * @param savePath 崩溃日志路径
     * @param extInfoCallback 自定义崩溃日志应用的回调
     * @param listener 监听崩溃的回调
     */
    public void init(Context context, String savePath, GetCrashExtInfoCallback extInfoCallback,
        ICrashListener listener) {
        brand = BuildUtils.getBrand();
        model = Build.MODEL;
        board = Build.BOARD;
        revision = getBuildRevision();
        androidVersion = Build.VERSION.RELEASE;

        cmdLine = getProcessName(context);

        this.savePath = savePath;
        // Either entry may be null; getExtensionInfo skips null callbacks. The list has a fixed
        // size.
        this.callbacks = Arrays.asList(extInfoCallback, ExceptionMonitor.getCrashExtInfoCallback(context));

        String pkgName = context.getPackageName();
        PackageManager pckMan = context.getPackageManager();
        try {
            // A null manager is handled like a missing package: appName and appVersion stay null
            // and appear as "null" in reports.
            if (pckMan == null) {
                throw new PackageManager.NameNotFoundException("PackageManager is null.");
            }
            PackageInfo packageInfo = pckMan.getPackageInfo(pkgName, 0);

            appName = pckMan.getApplicationLabel(packageInfo.applicationInfo).toString();
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.e("CrashException", "NameNotFoundException: " + exception.getMessage());
        }

        // Listener registration and protector installation happen together under the class lock.
        synchronized (CrashHandler.class) {
            addListener(listener);
            registerExceptionCallback(context);
        }

        // Set last, so Running Seconds counts from the end of initialisation.
        startTime = getUptimeMillis();
    }

    /**
     * 注册activity保护监听回调
     */
    private void registerExceptionCallback(Context context) {
        CrashProtector.install(context, new CrashProtectHandler() {
            @Override
            public void onUncaughtExceptionHappened(Thread t, Throwable e) {
                Logger.e("ActivityProtect", "onUncaughtExceptionHappened :", e);
                reportCrash(t, e, "FirstCrash");
                synchronized (CrashHandler.this) {
                    for (ICrashListener listener : listeners) {
                        listener.onCrash(crashLocation);
                    }
                }
            }

            @Override
            public void onBandageExceptionHappened(Throwable e) {
                Logger.e("ActivityProtect", "onBandageExceptionHappened :", e);
                reportCrash(null, e, "DuplicateCrash");
                synchronized (CrashHandler.this) {
                    for (ICrashListener listener : listeners) {
                        listener.onCrash(crashLocation);
                    }
                }
            }
        });
    }

    /**
     * 线程安全
     * 增加listener（监听崩溃信息，当listener参数为空时，不增加）
     *
     * @param listener 监听崩溃
     */
    public synchronized void addListener(ICrashListener listener) {
        // Null listeners are ignored, so init() can be given a null listener.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 线程安全
     * 除去listener
     *
     * @param listener 监听崩溃
     */
    public synchronized void removeListener(ICrashListener listener) {
        listeners.remove(listener);
    }

    /**
     * 获取实例
     *
     * @return INSTANCE
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Logger.e("ActivityProtect", "uncaughtException: debug version only write crash log");

        // A null crashType leaves out the Crash Type line.
        reportCrash(thread, exception, null);
    }

    /**
     * crash
     *
     * @param thread 线程
     * @param exception 异常信息
     * @param crashType 崩溃类型
     */
    public void reportCrash(Thread thread, Throwable exception, String crashType) {
        if (exception == null) {
            return;
        }

        Logger.crash("CrashException", exception);

        // One timestamp feeds both the boot-up and running durations, so the two agree.
        long nowTime = getUptimeMillis();

        StringBuffer exceptionStr = new StringBuffer();
        exceptionStr.append(buildDeviceInfo(nowTime));
        exceptionStr.append(buildAppInfo(nowTime));

        exceptionStr.append("[EXCEPTION]");
        exceptionStr.append(LINE_SEPARATOR);

        if (thread != null) {
            exceptionStr.append("Thread ID:");
            exceptionStr.append(thread.getId());
            exceptionStr.append(LINE_SEPARATOR);
            exceptionStr.append("Thread Name:");
            exceptionStr.append(thread.getName());
            exceptionStr.append(LINE_SEPARATOR);
        }

        if (!TextUtils.isEmpty(crashType)) {
            exceptionStr.append("Crash Type:");
            exceptionStr.append(crashType);
            exceptionStr.append(LINE_SEPARATOR);
        }

        // Despite the label, the "Name" line holds the exception message and is left out when that
        // message is null.
        String exceptionName = exception.getMessage();
        if (exceptionName != null) {
            exceptionStr.append("Name:");
            exceptionStr.append(exceptionName);
            exceptionStr.append(LINE_SEPARATOR);
        }

        String extInfo = getExtensionInfo(exception);
        if (StringUtils.isNotEmpty(extInfo)) {
            exceptionStr.append("Extension Info:");
            exceptionStr.append(extInfo);
            exceptionStr.append(LINE_SEPARATOR);
        }

        exceptionStr.append("Reason:");
        exceptionStr.append(exception.toString());
        exceptionStr.append(LINE_SEPARATOR);

        StackTraceElement[] stack = exception.getStackTrace();
        // Only frame 0 sets crashLocation; each frame is printed as, for example, "Stack 0:"
        // followed by the frame's toString().
        if (stack.length > 0) {
            for (int i = 0; i < stack.length; i++) {
                if (i == 0) {
                    crashLocation = stack[i].toString();
                }
                exceptionStr.append("Stack " + i + ":");
                exceptionStr.append(stack[i].toString());
                exceptionStr.append(LINE_SEPARATOR);
            }
        }

        appendCauseChain(exception, exceptionStr);

        writeCrashLog(exceptionStr.toString());

        // Forwarding happens only after the file is written, so the log exists even if the
        // previous handler ends the process.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, exception);
        }
    }

    private String getExtensionInfo(@NonNull Throwable exception) {
        if (callbacks == null) {
            return null;
        }

        StringBuilder extInfo = new StringBuilder();

        // Non-null callbacks are joined with ';', for example "a" and "b" give "a;b". A callback
        // returning null adds the text "null", because StringBuilder appends null that way.
        for (GetCrashExtInfoCallback callback : callbacks) {
            if (callback != null) {
                if (extInfo.length() > 0) {
                    extInfo.append(';');
                }
                extInfo.append(callback.getCrashExtInfo(exception));
            }
        }

        return extInfo.toString();
    }

    // 追踪原始异常
    private void appendCauseChain(Throwable exception, StringBuffer exceptionStr) {
        Throwable causeException = exception;
        // Walks to the deepest cause; intermediate causes between the top exception and the root
        // are not printed.
        while (causeException.getCause() != null) {
            causeException = causeException.getCause();
        }
        // Runs only when a cause exists, and a root cause with an empty stack is left out
        // entirely.
        if (causeException != exception) {
            StackTraceElement[] causeStack = causeException.getStackTrace();
            if (causeStack.length > 0) {
                exceptionStr.append("Caused by:");
                exceptionStr.append(causeException.toString());
                exceptionStr.append(LINE_SEPARATOR);

                for (int i = 0; i < causeStack.length; i++) {
                    exceptionStr.append("Stack " + i + ":");
                    exceptionStr.append(causeStack[i].toString());
                    exceptionStr.append(LINE_SEPARATOR);
                }
            }
        }
    }

    private String buildDeviceInfo(long timeMillis) {
        // Uptime is shown as seconds with a three-digit fraction: 5007 ms gives "5.007" because
        // %03d pads the remainder of 7.
        return "[DEVICE]" + LINE_SEPARATOR + "Brand:" + brand + LINE_SEPARATOR + "Model:" + model + LINE_SEPARATOR
            + "Board:" + board + LINE_SEPARATOR + "Revision:" + revision + LINE_SEPARATOR + "Android Version:"
            + androidVersion + LINE_SEPARATOR + "System Time:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                Locale.US).format(Calendar.getInstance().getTime()) + LINE_SEPARATOR + "Boot Up Seconds:"
            + timeMillis / 1000 + "." + String.format(Locale.US, "%03d", timeMillis % 1000) + LINE_SEPARATOR
            + LINE_SEPARATOR;
    }

    private String buildAppInfo(long timeMillis) {
        // Running time is nowTime minus startTime; for example start 1000 and now 6500 give 5500
        // ms, printed as "5.500".
        return "[APPLICATION]" + LINE_SEPARATOR + "Cmd Line:" + cmdLine + LINE_SEPARATOR + "App Name:" + appName
            + LINE_SEPARATOR + "App Version:" + appVersion + LINE_SEPARATOR + "Top Activity:" + SystemUtils
            .getTopActivityName(PackageUtils.getPackageName()) + LINE_SEPARATOR + "Running Seconds:" + (timeMillis
                - getStartTime()) / 1000 + "." + String.format(Locale.US, "%03d", (timeMillis - getStartTime()) % 1000)
            + LINE_SEPARATOR
            + LINE_SEPARATOR;
    }

    private String getBuildRevision() {
        // The vendor incremental build property is preferred, and the generic one is used when it
        // is empty; the result is "" if both are empty.
        String buildRevision = SystemPropertiesInvoke.getString("ro.huawei.build.version.incremental", "");
        if (TextUtils.isEmpty(buildRevision)) {
            buildRevision = SystemPropertiesInvoke.getString("ro.build.version.incremental", "");
        }
        return buildRevision;
    }

    private long getUptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    private long getStartTime() {
        return startTime;
    }

    private String getProcessName(Context context) {
        // Looks up the running process entry with this pid; the result is "" if the service is not
        // an ActivityManager, the list is null or no entry matches.
        int pid = android.os.Process.myPid();
        Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (obj instanceof ActivityManager) {
            ActivityManager am = (ActivityManager) obj;
            List<ActivityManager.RunningAppProcessInfo> ls = am.getRunningAppProcesses();
            if (ls == null) {
                Logger.e("CrashException", "runningAppProcesses is null");
                return "";
            }
            for (Object item : ls) {
                if (item instanceof ActivityManager.RunningAppProcessInfo) {
                    ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) item;
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return "";
    }

    private void writeCrashLog(String content) {
        // With no save path, the report is only logged through Logger.crash earlier and no file is
        // written.
        if (StringUtils.isEmpty(savePath)) {
            Logger.e("CrashException", "writeCrashLog savePath is empty");
            return;
        }

        FileOutputStream fileStream = null;
        OutputStreamWriter osw = null;
        PrintWriter printWriter = null;

        File dirFile = new File(savePath);
        // A failed mkdirs is only logged; opening the file then fails with FileNotFoundException,
        // which the catch below handles.
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            Logger.w("CrashException", "file dir missing, and cant not creat!");
        }

        // The name has one-second resolution. A second crash in the same second is appended to
        // the earlier file.
        String fileName = TimeUtils.getCurrentTime("yyyyMMdd") + "_" + TimeUtils.getCurrentTime(
            "HHmmss");
        // savePath is joined with no separator, so it needs a trailing one for the file
        // crash_yyyyMMdd_HHmmss.log to land inside that directory.
        File logFile = new File(savePath + "crash_" + fileName + ".log");

        try {
            // Append mode, so a crash within the same second adds to the existing file instead of
            // replacing it.
            fileStream = new FileOutputStream(logFile, true);
            osw = new OutputStreamWriter(fileStream, "UTF-8");
            printWriter = new PrintWriter(osw);

            printWriter.print(content);
            printWriter.flush();
        } catch (FileNotFoundException e) {
            Logger.e("CrashException", "save file error,file invalid!");
        } catch (UnsupportedEncodingException e) {
            Logger.e("CrashException", "save file error，UnsupportedEncodingException.");
        } finally {
            // Streams close outermost first; any of them may still be null if an earlier
            // constructor threw.
            CloseUtils.close(printWriter);
            CloseUtils.close(osw);
            CloseUtils.close(fileStream);
        }
    }
}

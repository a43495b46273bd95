/*
 * Builds a JSON string of extra crash details for a throwable. It always includes the recent
 * activity messages, then asks each registered IExceptionMonitor in list order whether it can
 * handle the throwable and stores its output under the monitor's name. Only if no monitor matches
 * does it fall back to the throwables currently held by Logger, stored under "Last Error".
 * getCrashExtInfoCallback starts activity monitoring and hands back an adapter that routes crash
 * callbacks into getCrashExtInfo.
 */
package com.huawei.hvi.ability.component.log.exception;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.component.log.custom.GetCrashExtInfoCallback;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * An exception monitor class for crash exception
 */
public class ExceptionMonitor {

    /**
     * Starts with the OOM and remote service monitors; addExceptionMonitor appends more, and list
     * order decides the order of checks.
     */
    @NonNull
    public static final List<IExceptionMonitor> EXCEPTION_MONITORS = new ArrayList<>();

    static {
        EXCEPTION_MONITORS.add(new OOMExceptionMonitor());
        EXCEPTION_MONITORS.add(new RemoteServiceExceptionMonitor());
    }

    /**
     * Get additional information such as crash information
     *
     * @param throwable exception throwable
     * @return crash additional information
     */
    public static String getCrashExtInfo(@NonNull Throwable throwable) {
        HwJsonObject extMap = new HwJsonObject();
        extMap.put("ActivityMessage", ActivityMonitor.getActivityMessage());

        // Several monitors may match one throwable; each matching one contributes an entry.
        boolean handled = false;
        for (IExceptionMonitor exceptionMonitor : EXCEPTION_MONITORS) {
            if (exceptionMonitor != null && exceptionMonitor.canHandle(throwable)) {
                handled = true;
                extMap.put(exceptionMonitor.getName(), exceptionMonitor.doHandle(throwable));
            }
        }

        // The logged-throwable fallback is skipped whenever at least one monitor handled the
        // throwable.
        if (!handled) {
            List<String> errors = new ArrayList<>();
            Queue<Throwable> throwables = Logger.getCurrentThrowableInfo();
            // When Logger holds no throwables, the "Last Error" key is left out rather than
            // written as an empty list.
            if (throwables.size() > 0) {
                for (Throwable logThrowable : throwables) {
                    if (logThrowable != null) {
                        errors.add(getThrowableMsg(logThrowable));
                    }
                }
                extMap.put("Last Error", errors);
            }
        }
        return GsonUtils.toJson(extMap);
    }

    public static String getThrowableMsg(Throwable throwable) {
        // Class name and message joined by a full-width colon, e.g.
        // "java.lang.IllegalStateException：boom"; a null message prints as "null".
        return throwable.getClass().getName() + "：" + throwable.getMessage();
    }

    /**
     * Monitor crash exceptions and get crash additional information
     */
    public static GetCrashExtInfoCallback getCrashExtInfoCallback(Context context) {
        // Each call registers another set of lifecycle callbacks on the Application.
        ActivityMonitor.init(context);
        return new CrashExtInfoCallbackAdapter();
    }

    private static class CrashExtInfoCallbackAdapter implements GetCrashExtInfoCallback {
        @Override
        public String getCrashExtInfo(@NonNull Throwable throwable) {
            return ExceptionMonitor.getCrashExtInfo(throwable);
        }
    }

    /**
     * Add an exception monitor, Used to get additional information about the crash
     * @param exceptionMonitor an exception monitor
     */
    public static void addExceptionMonitor(IExceptionMonitor exceptionMonitor) {
        // Duplicates are detected with equals, so an equal monitor added twice is kept once.
        if (exceptionMonitor != null && !EXCEPTION_MONITORS.contains(exceptionMonitor)) {
            EXCEPTION_MONITORS.add(exceptionMonitor);
        }
    }
}

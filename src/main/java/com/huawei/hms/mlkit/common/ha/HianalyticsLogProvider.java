package com.huawei.hms.mlkit.common.ha;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.ml.common.utils.SmartLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage log of the ML kits: times API calls and modules and writes them to the log; nothing is
 * uploaded.
 */
public final class HianalyticsLogProvider {
    private static final String TAG = "HianalyticsLogProvider";

    private static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();

    private final Map<String, Long> timers = new HashMap<>();

    private HianalyticsLogProvider() {
    }

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void initTimer(String module) {
        if (!timers.containsKey(module)) {
            timers.put(module, System.currentTimeMillis());
        }
    }

    public HianalyticsLog logBegin(Context context, Bundle appInfo) {
        return new HianalyticsLog(appInfo);
    }

    public void logEnd(HianalyticsLog log) {
        if (log == null) {
            return;
        }
        log.end();
        SmartLog.i(TAG, log.toString());
    }

    public synchronized void reportAndCancelTimer(String module) {
        Long start = timers.remove(module);
        if (start != null) {
            SmartLog.i(TAG, module + " active for " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    /**
     * True when usage logging is switched off for this app: never, as the log stays on the device.
     */
    public boolean sdkForbiddenHiLog(Context context) {
        return false;
    }
}

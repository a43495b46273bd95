package com.huawei.hms.mlsdk.audio;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the usage events of each TTS task (1 synthesis start, 2 synthesis end, 3 play start,
 * 5 result, 6 error) and writes one summary line per task on finish.
 */
public final class ReportManager {
    private static final String TAG = "ReportManager";

    private static final ReportManager INSTANCE = new ReportManager();

    private final Map<String, StringBuilder> reports = new HashMap<>();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void report(String taskId, int type, Bundle bundle) {
        StringBuilder sb = reports.get(taskId);
        if (sb == null) {
            sb = new StringBuilder();
            reports.put(taskId, sb);
        }
        sb.append(' ').append(type).append('@').append(System.currentTimeMillis());
        if (bundle != null && !bundle.isEmpty()) {
            sb.append(bundle);
        }
    }

    public synchronized void finish(String taskId) {
        StringBuilder sb = reports.remove(taskId);
        AudioLog.i(TAG, "task[" + taskId + "] events:" + (sb == null ? "" : sb.toString()));
    }
}

/*
 * Sends database exceptions to the error log through one shared instance; nothing else is done
 * with them.
 */
package com.huawei.hvi.ability.component.db.manager.report;

import com.huawei.hvi.ability.component.log.Logger;

/**
 * Reports database failures to the log.
 */
public final class DatabaseReportManager {
    private static final String TAG = "DatabaseReportManager";

    private static final DatabaseReportManager INSTANCE = new DatabaseReportManager();

    private DatabaseReportManager() {
    }

    public static DatabaseReportManager getInstance() {
        return INSTANCE;
    }

    public void sendExceptionEvent(Exception exception) {
        Logger.e(TAG, "database exception", exception);
    }
}

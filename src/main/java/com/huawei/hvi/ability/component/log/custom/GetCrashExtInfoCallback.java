package com.huawei.hvi.ability.component.log.custom;

import androidx.annotation.NonNull;

/**
 * Supplies extra text for a crash report.
 */
public interface GetCrashExtInfoCallback {
    String getCrashExtInfo(@NonNull Throwable throwable);
}

package com.huawei.hvi.ability.component.log.exception;

import androidx.annotation.NonNull;

/**
 * Recognises one kind of crash and describes it for the crash report.
 */
public interface IExceptionMonitor {
    boolean canHandle(@NonNull Throwable throwable);

    String doHandle(@NonNull Throwable throwable);

    String getName();
}

/*
 * Claims a crash when a RemoteException or DeadObjectException appears in the throwable or its
 * causes. It then reports the recent service events kept by RemoteServiceExceptionManager.
 */
package com.huawei.hvi.ability.component.log.exception;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.NonNull;

/**
 * Recognises crashes caused by a remote service (RemoteException in the cause chain) and reports
 * the recent service events kept by RemoteServiceExceptionManager.
 */
public class RemoteServiceExceptionMonitor implements IExceptionMonitor {
    public static final String TAG = "RemoteServiceExceptionMonitor";

    private static final int MAX_DEPTH = 10;

    @Override
    public boolean canHandle(@NonNull Throwable throwable) {
        Throwable current = throwable;
        // Checks the throwable and at most nine of its causes, so a long or cyclic cause chain
        // still ends after ten steps.
        int depth = MAX_DEPTH;
        while (current != null && depth > 0) {
            if (current instanceof RemoteException || current instanceof DeadObjectException) {
                return true;
            }
            current = current.getCause();
            depth--;
        }
        return false;
    }

    @Override
    public String doHandle(@NonNull Throwable throwable) {
        // The throwable is not used here; the report text comes only from the manager.
        return RemoteServiceExceptionManager.getInstance().getExtensionInfo();
    }

    @Override
    public String getName() {
        return TAG;
    }
}

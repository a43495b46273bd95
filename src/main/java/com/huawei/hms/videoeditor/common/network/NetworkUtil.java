/*
 * Answers whether the device currently has a connected network, using the library's global context
 * and the system connectivity service.
 */
package com.huawei.hms.videoeditor.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

/**
 * Network state of the device.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * True when the device has an active, connected network.
     */
    public static boolean isNetworkConnected() {
        Context context = HVEEditorLibraryApplication.getContext();
        // Before the library context is set, or when no connectivity service is available, the
        // answer is false rather than an exception.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

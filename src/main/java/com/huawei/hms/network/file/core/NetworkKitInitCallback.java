/*
 * Receives NetworkKit's initialisation result after HttpClientManager.init hands it over, and only
 * logs success or failure without changing any state.
 */
package com.huawei.hms.network.file.core;

import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.file.core.util.FLogger;

/**
 * InitCallback used for NetworkKit.
 *
 */
public final class NetworkKitInitCallback extends NetworkKit.Callback {
    @Override
    public void onResult(boolean status) {
        if (status) {
            FLogger.i("HttpClientManager", "Networkkit init success");
        } else {
            FLogger.e("HttpClientManager", " Networkkit init failed");
        }
    }
}

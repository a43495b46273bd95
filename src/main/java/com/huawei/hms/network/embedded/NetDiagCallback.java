/*
 * Listener for network diagnostics: onEvent receives each NetDiagInfo, and onReset signals a
 * reset.
 */
package com.huawei.hms.network.embedded;

public interface NetDiagCallback {
    void onEvent(NetDiagInfo netDiagInfo);

    void onReset();
}

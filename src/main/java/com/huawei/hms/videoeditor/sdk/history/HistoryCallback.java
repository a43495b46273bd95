/*
 * Receives undo or redo results: the action name on success, otherwise a failure call.
 */
package com.huawei.hms.videoeditor.sdk.history;

public interface HistoryCallback {
    void success(String actionName);

    void onFailed();
}

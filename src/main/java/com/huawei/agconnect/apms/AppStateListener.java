/*
 * Callbacks invoked when the app enters the foreground or the background.
 */
package com.huawei.agconnect.apms;

public interface AppStateListener {
    void onForeground(AppStateEvent appStateEvent);

    void onBackground(AppStateEvent appStateEvent);
}

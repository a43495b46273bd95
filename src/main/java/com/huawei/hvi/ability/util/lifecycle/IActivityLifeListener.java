/*
 * Callback contract for activity lifecycle events, each carrying the activity concerned. Besides
 * the standard steps, it covers multi-window and configuration changes and finish.
 */
package com.huawei.hvi.ability.util.lifecycle;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Told about the lifecycle steps of activities.
 */
public interface IActivityLifeListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onMultiWindowModeChanged(Activity activity, boolean isInMultiWindowMode);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void finish(Activity activity);
}

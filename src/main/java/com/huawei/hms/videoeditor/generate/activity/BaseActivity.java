package com.huawei.hms.videoeditor.generate.activity;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * Base of the generate module's activities, with a setter for the status bar colour.
 */
public class BaseActivity extends com.huawei.hms.videoeditor.ui.common.BaseActivity {
    public void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}

/*
 * Turns a module load failure into a user prompt by starting the resolution intent carried in the
 * initializer's load-exception bundle. The boolean result tells AbstractAdapter whether the prompt
 * was actually shown.
 */
package com.huawei.hms.mlsdk.internal.client.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.ml.common.utils.ActivityMgr;
import com.huawei.hms.ml.common.utils.SmartLog;

/**
 * Manages model-related operations.
 *
 */
public class ModuleAdapter {

    public static final String TAG = ModuleAdapter.class.getSimpleName();

    public boolean isUpdatePopupShown = false;

    /**
     * Starts the resolution intent of the load exception bundle
     * when its errcode is 2 and a live activity is available.
     */
    public boolean notifyDownloadModuleIfNeeded(Bundle loadExceptionBundle) {
        if (loadExceptionBundle == null) {
            return false;
        }

        // A bundle without errcode reads as -1, so it can never match 2.
        int errorCode = loadExceptionBundle.getInt("errcode", -1);
        Intent intent = loadExceptionBundle.getParcelable("resolution");
        Activity activity = ActivityMgr.INST.getCurrentActivity();
        // All four conditions must hold; for example, errcode 2 with no current activity returns
        // false without starting anything.
        if (errorCode == 2 && intent != null && activity != null && !activity.isDestroyed()) {
            try {
                activity.startActivity(intent);
                // True only when startActivity returns normally; AbstractAdapter then sets
                // isModulePopup.
                return true;
            } catch (ActivityNotFoundException e) {
                // A failed launch is logged and reported as false, so a later availability check
                // may try again.
                SmartLog.e(TAG, "notifyDownloadModuleIfNeeded e: " + e);
            } catch (Exception e) {
                SmartLog.e(TAG, "notifyDownloadModuleIfNeeded e: " + e);
            }
            return false;
        } else {
            return false;
        }
    }

    public void release(Context context) {
        // do nothing
    }
}

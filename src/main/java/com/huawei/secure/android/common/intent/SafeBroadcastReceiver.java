/*
 * Checks each broadcast with IntentChecker.isIllegal before any subclass code runs, then hands it
 * to onReceiveMsg wrapped in a SafeIntent.
 */
package com.huawei.secure.android.common.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.videoeditor.apk.support.IntentChecker;

public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Final, so subclasses get broadcasts only through onReceiveMsg and cannot skip the check.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (IntentChecker.isIllegal(intent)) {
            return;
        }

        onReceiveMsg(context, new SafeIntent(intent));
    }

    /**
     * onReceiveMsg
     *
     * @param context Context
     * @param intent Intent
     */
    public abstract void onReceiveMsg(Context context, Intent intent);
}

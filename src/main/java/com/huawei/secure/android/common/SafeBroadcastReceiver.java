package com.huawei.secure.android.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *
 * @see com.huawei.secure.android.common.intent.SafeBroadcastReceiver
 */
@Deprecated
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    /**
     * onReceive
     *
     * @param context Context
     * @param intent Intent
     */
    @Deprecated
    @Override
    public final void onReceive(Context context, Intent intent) {
        // onReceive is final, so every broadcast passes isValid first; rejected intents are
        // dropped without any call to onReceiveMsg.
        if (!isValid(context, intent)) {
            return;
        }

        // Subclasses only ever receive the intent wrapped in SafeIntent.
        onReceiveMsg(context, new SafeIntent(intent));
    }

    /**
     * False for a null context or intent, extras that fail to read, or a missing action.
     */
    public final boolean isValid(Context context, Intent intent) {
        if (null == context || null == intent) {
            return false;
        }
        // Reading an extra unparcels the bundle; a malformed one throws here.
        try {
            intent.getStringExtra("TestIntent");
        } catch (Exception e) {
            return false;
        }
        return intent.getAction() != null;
    }

    /**
     * onReceiveMsg
     *
     * @param context Context
     * @param intent Intent
     */
    @Deprecated
    public abstract void onReceiveMsg(Context context, Intent intent);
}

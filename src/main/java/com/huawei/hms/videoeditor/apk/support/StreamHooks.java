package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;

/**
 * Trip wire of the stream code: when the system property "streams.tripwire" is true, a boxed value
 * passing through a primitive path is logged.
 */
public final class StreamHooks {
    public static final StreamHooks HOOK = new StreamHooks(Boolean.getBoolean("streams.tripwire"));

    private final boolean enabled;

    private StreamHooks(boolean enabled) {
        this.enabled = enabled;
    }

    public void fire() {
        if (enabled) {
            Log.w("StreamHooks", "boxed value on a primitive stream path");
        }
    }
}

package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Typeface;

/**
 * Receives the outcome of an asynchronous font load.
 */
public abstract class FontRetrievalCallback {
    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);

    public abstract void onFontRetrievalFailed(int reason);
}

package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Holds a media source built by the short-named factory.
 */
public final class ru {
    public final MediaSource source;

    public ru(MediaSource source) {
        this.source = source;
    }
}

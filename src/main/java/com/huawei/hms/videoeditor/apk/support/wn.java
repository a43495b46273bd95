package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.MediaItem;

/**
 * Media item of a URI, under a short name.
 */
public final class wn {
    private wn() {
    }

    public static MediaItem a(String uri) {
        return MediaItem.fromUri(uri);
    }
}

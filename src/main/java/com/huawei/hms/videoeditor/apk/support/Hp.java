package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.drm.DrmSessionManager;

/**
 * Holds the DRM session manager handed to a media source factory.
 */
public final class Hp {
    public final DrmSessionManager manager;

    public Hp(DrmSessionManager manager) {
        this.manager = manager;
    }
}

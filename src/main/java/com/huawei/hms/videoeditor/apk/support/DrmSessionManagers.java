package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.drm.DrmSessionManager;

/**
 * DRM session manager of clear (unprotected) media: ExoPlayer's DRM_UNSUPPORTED.
 */
public final class DrmSessionManagers {
    private DrmSessionManagers() {
    }

    public static DrmSessionManager create() {
        return DrmSessionManager.DRM_UNSUPPORTED;
    }

    public static DrmSessionManager getDefaultManager() {
        return DrmSessionManager.DRM_UNSUPPORTED;
    }
}

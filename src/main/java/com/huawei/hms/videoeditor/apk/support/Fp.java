package com.huawei.hms.videoeditor.apk.support;

/**
 * DRM session manager of clear media, under a short name.
 */
public final class Fp {
    private Fp() {
    }

    public static Hp a() {
        return new Hp(DrmSessionManagers.create());
    }
}

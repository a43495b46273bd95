package com.huawei.hms.network.file.core.a;

/**
 * A file task of a kind.
 */
public interface d {
    b d();

    /**
     * Task kinds.
     */
    enum b {
        UPLOAD,
        DOWNLOAD
    }
}

package com.huawei.hms.network.file.core.a;

/**
 * A file task of a kind.
 */
public interface TypedTask {
    Type getType();

    /**
     * Task kinds.
     */
    enum Type {
        UPLOAD,
        DOWNLOAD
    }
}

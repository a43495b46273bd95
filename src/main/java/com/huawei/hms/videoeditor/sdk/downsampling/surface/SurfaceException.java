package com.huawei.hms.videoeditor.sdk.downsampling.surface;

/**
 * SurfaceException exception for surface texture error
 */
public class SurfaceException extends RuntimeException {
    public SurfaceException(String msg) {
        super(msg);
    }
}

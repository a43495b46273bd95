/*
 * Unchecked exception carrying a description and an optional cause, both passed straight to
 * RuntimeException.
 */
package com.huawei.hms.videoeditor.apk.support;

public class VideoEditorRuntimeException extends RuntimeException {

    public VideoEditorRuntimeException(String exceptionDesc) {
        super(exceptionDesc);
    }

    public VideoEditorRuntimeException(String exceptionDesc, Throwable t) {
        super(exceptionDesc, t);
    }
}

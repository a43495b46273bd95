package com.huawei.hms.videoeditor.apk.support;

/**
 * Failure listener under the name the ML kit callbacks implement.
 */
public interface FailureListener extends OnFailureListener {
}

package com.huawei.hms.videoeditor.apk.support;

/**
 * Failure listener under the name the template screens pass as a lambda.
 */
public interface FailureCallback extends OnFailureListener {
}

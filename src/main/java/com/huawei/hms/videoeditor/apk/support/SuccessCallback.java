package com.huawei.hms.videoeditor.apk.support;

/**
 * Success listener under the name the template screens pass as a lambda.
 */
public interface SuccessCallback<T> extends OnSuccessListener<T> {
}

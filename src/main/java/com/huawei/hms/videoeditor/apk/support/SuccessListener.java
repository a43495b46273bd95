package com.huawei.hms.videoeditor.apk.support;

/**
 * Success listener under the name the ML kit callbacks implement.
 */
public interface SuccessListener<T> extends OnSuccessListener<T> {
}

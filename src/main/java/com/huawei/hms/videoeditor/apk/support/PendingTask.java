package com.huawei.hms.videoeditor.apk.support;

/**
 * Task returned by the image classification analyzers.
 */
public class PendingTask<T> extends Task<T> {
}

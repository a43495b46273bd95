package com.huawei.hms.videoeditor.apk.support;

/**
 * Task returned by the product vision search analyzer and the analytics instance.
 */
public class AsyncResult<T> extends Task<T> {
}

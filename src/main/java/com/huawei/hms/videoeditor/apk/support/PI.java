package com.huawei.hms.videoeditor.apk.support;

/**
 * Task returned by the face and landmark analyzers.
 */
public class PI<T> extends Task<T> {
}

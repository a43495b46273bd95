package com.huawei.hms.videoeditor.apk.support;

/**
 * Marker interface without members.
 */
public interface Marker {}

package com.huawei.hms.videoeditor.apk.support;

/**
 * Marks the service framework client implementation that pending calls can run on.
 */
public interface HsfApiClient {
}

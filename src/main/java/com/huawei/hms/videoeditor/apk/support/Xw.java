package com.huawei.hms.videoeditor.apk.support;

/**
 * ExoPlayer's DataSource under its short name; a is its factory.
 */
public interface Xw extends com.google.android.exoplayer2.upstream.DataSource {
    /**
     * ExoPlayer's data source factory.
     */
    interface a extends Factory {
    }
}

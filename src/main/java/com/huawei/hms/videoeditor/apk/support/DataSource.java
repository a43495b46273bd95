package com.huawei.hms.videoeditor.apk.support;

/**
 * ExoPlayer's DataSource, with its factory also under the name DataSourceFactory.
 */
public interface DataSource extends com.google.android.exoplayer2.upstream.DataSource {
    /**
     * ExoPlayer's data source factory.
     */
    interface DataSourceFactory extends Factory {
    }
}

package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

/**
 * Data sources for file, asset, content and http(s) URIs, handing on to ExoPlayer's
 * DefaultDataSourceFactory.
 */
public class DefaultDataSourceFactory implements DataSource.DataSourceFactory {
    private final com.google.android.exoplayer2.upstream.DefaultDataSourceFactory delegate;

    public DefaultDataSourceFactory(Context context) {
        delegate = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context);
    }

    @Override
    public com.google.android.exoplayer2.upstream.DataSource createDataSource() {
        return delegate.createDataSource();
    }
}

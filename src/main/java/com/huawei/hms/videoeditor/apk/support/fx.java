package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

/**
 * Default data sources (file, asset, content, http) under a short name.
 */
public class fx implements Xw.a {
    private final com.google.android.exoplayer2.upstream.DefaultDataSourceFactory delegate;

    public fx(Context context) {
        delegate = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context);
    }

    @Override
    public com.google.android.exoplayer2.upstream.DataSource createDataSource() {
        return delegate.createDataSource();
    }
}

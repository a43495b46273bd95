package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

/**
 * Default data sources (file, asset, content, http) under a short name.
 */
public class fx extends DefaultDataSourceFactory implements Xw.a {
    public fx(Context context) {
        super(context);
    }
}

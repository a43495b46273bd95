package com.huawei.hms.mlsdk.internal.client.adapter;

import android.content.Context;

import com.huawei.hms.mlsdk.dynamic.IInitializer;

/**
 * Checks whether an ML module can run and offers the downloads it lacks.
 */
public interface IAdapter {
    boolean isAvailable(Context context, IInitializer initializer);

    void notifyDownloadIfNeeded(Context context, IInitializer initializer);

    void release(Context context);
}

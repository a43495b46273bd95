package com.huawei.hms.mlsdk.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;

/**
 * Access to one dynamic ML module: its context (bundled or in the platform services app), its
 * delegate and its versions.
 */
public interface IInitializer {
    void initial(Context context);

    IInterface getDynamicDelegate();

    Context getDynamicContext();

    boolean switchDynamicContext();

    int getLocalVersion();

    int getRemoteVersion();

    boolean isLocalExisted();

    boolean isRemoteExisted();

    Bundle getLoadExceptionBundle();

    boolean isOperational();

    void release();
}

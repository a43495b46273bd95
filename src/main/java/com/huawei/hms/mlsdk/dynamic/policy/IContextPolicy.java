package com.huawei.hms.mlsdk.dynamic.policy;

import android.content.Context;

/**
 * Chooses the context a dynamic module is loaded from.
 */
public interface IContextPolicy {
    Context getDynamicContext(Context sourceContext, String containerName);
}

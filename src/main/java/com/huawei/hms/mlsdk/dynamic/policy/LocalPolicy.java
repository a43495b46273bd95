/*
 * Returns the caller's own context, ignoring the container name and all versions.
 */
package com.huawei.hms.mlsdk.dynamic.policy;

import android.content.Context;

public class LocalPolicy extends AbstractContextPolicy
{

    @Override
    public Context getPolicyContext(Context sourceContext, String containerName)
    {
        return sourceContext;
    }
}

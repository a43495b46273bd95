/*
 * Base for the context policies: getDynamicContext hands straight to the subclass's
 * getPolicyContext, and the two version helpers give subclasses the local and remote module
 * versions they compare.
 */
package com.huawei.hms.mlsdk.dynamic.policy;

import android.content.Context;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.ml.common.utils.SmartLog;

public abstract class AbstractContextPolicy implements IContextPolicy
{
    public static final String TAG = AbstractContextPolicy.class.getSimpleName();

    @Override
    public Context getDynamicContext(Context sourceContext, String containerName) {

        // 获取动态插件容器context
        return getPolicyContext(sourceContext, containerName);
    }

    /**
     * Subclasses choose the context here; callers go through getDynamicContext instead.
     */
    public abstract Context getPolicyContext(Context sourceContext, String containerName);

    public int getLocalVersion(Context selfContext, String containerName)
    {
        return DynamicModule.getLocalVersion(selfContext, containerName);
    }

    public int getRemoteVersion(Context selfContext, String containerName)
    {
        int moduleVersion;
        try {
            moduleVersion = DynamicModule.getRemoteVersion(selfContext, containerName);
        } catch (Exception e) {
            SmartLog.e(TAG, "getRemoteVersion Exception e: " + e);
            // A failed remote lookup yields -1, so subclass checks that need a version above 0
            // treat it as no remote module.
            moduleVersion = -1;
        }

        return moduleVersion;
    }
}

/*
 * Like the local-preferring policy, except ties go remote: the local context wins only with a
 * strictly higher version, and otherwise a remote load is tried.
 */
package com.huawei.hms.mlsdk.dynamic.policy;

import android.content.Context;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.ml.common.utils.SmartLog;

public class PreferHighestOrRemote extends AbstractContextPolicy {
    public static final String TAG = PreferHighestOrRemote.class.getSimpleName();

    @Override
    public Context getPolicyContext(Context sourceContext, String containerName) {
        int localVersion = getLocalVersion(sourceContext, containerName);
        int remoteVersion = getRemoteVersion(sourceContext, containerName);

        // 当本地版本大于远程版本时，选择本地版本
        if (localVersion > 0 && localVersion > remoteVersion) {
            return sourceContext;
        }

        // 远程版本不小于本地版本时，会进入此逻辑
        Context remoteContext = null;
        try {
            // The load is tried even when the remote version is 0 or -1, because nothing here
            // requires a remote version above 0.
            DynamicModule dynamicModule = DynamicModule.load(sourceContext, DynamicModule.PREFER_REMOTE, containerName);
            remoteContext = dynamicModule.getModuleContext();
            return remoteContext;
        } catch (Exception e) {
            SmartLog.e(TAG, "getDynamicContext Exception e: " + e);
        }

        // 远程集成失败，会进入此逻辑
        if (localVersion > 0) {
            return sourceContext;
        }

        // Null here means there is no local version and the load failed.
        return remoteContext;
    }
}

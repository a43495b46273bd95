/*
 * Chooses between the caller's context and a remotely loaded module context by comparing their
 * versions, and falls back to the local context when the remote load fails.
 */
package com.huawei.hms.mlsdk.dynamic.policy;

import android.content.Context;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.ml.common.utils.SmartLog;

public class PreferHighestOrLocal extends AbstractContextPolicy {
    public static final String TAG = PreferHighestOrLocal.class.getSimpleName();

    @Override
    public Context getPolicyContext(Context sourceContext, String containerName) {
        int localVersion = getLocalVersion(sourceContext, containerName);
        int remoteVersion = getRemoteVersion(sourceContext, containerName);

        // 当本地版本不小于云端版本时，选择本地版本
        if (localVersion > 0 && localVersion >= remoteVersion) {
            // Ties go local: with local 5 and remote 5 this returns here and no remote load is
            // tried.
            return sourceContext;
        }

        // 当云端版本大于本地版本时，选择集成云端版本
        Context remoteContext = null;
        if (remoteVersion > 0 && remoteVersion > localVersion) {
            try {
                DynamicModule dynamicModule = DynamicModule.load(sourceContext, DynamicModule.PREFER_REMOTE, containerName);
                remoteContext = dynamicModule.getModuleContext();
                return remoteContext;
            } catch (Exception e) {
                SmartLog.e(TAG, "getDynamicContext Exception e: " + e);
            }
        }

        // 远程集成失败，会进入此逻辑
        if (localVersion > 0) {
            return sourceContext;
        }

        // Reached only with no local version, after the remote load failed or no remote version
        // was above the local one, so this is null.
        return remoteContext;
    }
}

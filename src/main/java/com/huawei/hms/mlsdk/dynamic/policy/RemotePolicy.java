/*
 * Uses only the remotely loaded module context, never the caller's own, and returns null when no
 * remote version above 0 exists or the load throws.
 */
package com.huawei.hms.mlsdk.dynamic.policy;

import android.content.Context;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.ml.common.utils.SmartLog;

public class RemotePolicy extends AbstractContextPolicy {
    public static final String TAG = RemotePolicy.class.getSimpleName();

    @Override
    public Context getPolicyContext(Context sourceContext, String containerName) {
        int remoteVersion = getRemoteVersion(sourceContext, containerName);
        // A version of 0, or the -1 from a failed lookup, skips loading entirely.
        if (remoteVersion <= 0) {
            return null;
        }

        Context remoteContext = null;

        // 当云端版本大于0时，使用远程集成
        try {
            DynamicModule dynamicModule = DynamicModule.load(sourceContext, DynamicModule.PREFER_REMOTE, containerName);
            remoteContext = dynamicModule.getModuleContext();
        } catch (Exception e) {
            SmartLog.e(TAG, "getDynamicContext Exception e: " + e);
        }

        // Stays null if the load or getModuleContext throws.
        return remoteContext;
    }
}

/*
 * Implements the package manager API. Each delete or install request returns a call object, built
 * from the caller's HsfApi, the same IPackageManager service descriptor string, the package name
 * and the flags, and that object serves as the PendingResult the caller receives. The split-APK
 * variants also pass this instance and their list of split names or bundles.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.net.Uri;
import android.os.Bundle;

import com.huawei.hsf.common.api.HsfApi;
import com.huawei.hsf.common.api.PendingResult;
import com.huawei.hsf.pm.api.DeletePackageResult;
import com.huawei.hsf.pm.api.InstallPackageResult;
import com.huawei.hsf.pm.api.PackageManagerApi;

import java.util.List;

public final class PackageManagerImpl implements PackageManagerApi {
    @Override
    public final PendingResult<DeletePackageResult> deletePackage(HsfApi hsfApi, String packageName, int flags) {
        return new DeletePackageCall(hsfApi, "com.huawei.hsf.pm.service.IPackageManager", packageName, flags);
    }

    @Override
    public final PendingResult<DeletePackageResult> deleteSplitApks(HsfApi hsfApi, String packageName, List<String> list, int flags) {
        // Unlike deletePackage, this split form hands this implementation to the call object along
        // with the list of names.
        return new DeleteSplitApksCall(this, hsfApi, "com.huawei.hsf.pm.service.IPackageManager", packageName, list, flags);
    }

    @Override
    public final PendingResult<InstallPackageResult> installPackage(HsfApi hsfApi, String packageName, Uri uri, int flags) {
        return new InstallPackageCall(hsfApi, "com.huawei.hsf.pm.service.IPackageManager", packageName, uri, flags);
    }

    @Override
    public final PendingResult<InstallPackageResult> installSplitApks(HsfApi hsfApi, String packageName, List<Bundle> list, int flags) {
        return new InstallSplitApksCall(this, hsfApi, "com.huawei.hsf.pm.service.IPackageManager", packageName, list, flags);
    }
}

/*
 * Install and delete calls for whole packages or split APKs through the service framework. Each
 * takes an HsfApi handle and flags and returns a PendingResult, which can be awaited or handed to
 * a callback.
 */
package com.huawei.hsf.pm.api;

import android.net.Uri;
import android.os.Bundle;

import com.huawei.hsf.common.api.HsfApi;
import com.huawei.hsf.common.api.PendingResult;

import java.util.List;

/**
 * Package install and delete calls served by the service framework's package manager.
 */
public interface PackageManagerApi {
    PendingResult<DeletePackageResult> deletePackage(HsfApi hsfApi, String packageName, int flags);

    PendingResult<DeletePackageResult> deleteSplitApks(HsfApi hsfApi, String packageName, List<String> splitNames,
        int flags);

    PendingResult<InstallPackageResult> installPackage(HsfApi hsfApi, String packageName, Uri uri, int flags);

    PendingResult<InstallPackageResult> installSplitApks(HsfApi hsfApi, String packageName, List<Bundle> splits,
        int flags);
}

/*
 * Installs a package from split APKs through a bound service, using the binder the base class
 * provides. doExecute passes the package name, the split bundles, a callback and the flags to
 * installSplitApks. The callback later completes the result from the reported name and return
 * code, and createFailedResult builds it from a status. Only the HsfApi and service arguments
 * reach the base class.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hsf.common.api.HsfApi;
import com.huawei.hsf.common.api.Status;
import com.huawei.hsf.pm.api.InstallPackageResult;

import java.util.List;

/**
 * Installs the split APKs of a package through the package manager service.
 */
public class InstallSplitApksCall extends ServiceBoundPendingResult<InstallPackageResult> {
    private final String packageName;

    /**
     * One Bundle per split, passed to the service as given; the list is kept as a reference, not
     * copied.
     */
    private final List<Bundle> splits;

    private final int flags;

    public InstallSplitApksCall(PackageManagerImpl api, HsfApi hsfApi, String service, String packageName,
        List<Bundle> splits, int flags) {
        super(hsfApi, service);
        this.packageName = packageName;
        this.splits = splits;
        this.flags = flags;
    }

    @Override
    public void doExecute(IBinder binder) throws RemoteException {
        IPackageManager.Stub.asInterface(binder).installSplitApks(packageName, splits,
            new IPackageInstalledCallback.Stub() {
                @Override
                public void packageInstalled(String name, int returnCode) {
                    // Completes the pending result once the service reports the install outcome
                    // for the package.
                    setResult(new InstallPackageResult(returnCode, name));
                }
            }, flags);
    }

    @Override
    public InstallPackageResult createFailedResult(Status status) {
        return new InstallPackageResult(status);
    }
}

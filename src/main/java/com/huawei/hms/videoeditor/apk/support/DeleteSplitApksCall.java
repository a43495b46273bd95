/*
 * Pending result that passes a package name and a list of split names to the package manager
 * service's deleteSplitApks, and completes with the code the service reports back.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hsf.common.api.HsfApi;
import com.huawei.hsf.common.api.Status;
import com.huawei.hsf.pm.api.DeletePackageResult;

import java.util.List;

/**
 * Deletes split APKs of a package through the package manager service.
 */
public class DeleteSplitApksCall extends ServiceBoundPendingResult<DeletePackageResult> {
    private final String packageName;

    private final List<String> splitNames;

    private final int flags;

    public DeleteSplitApksCall(PackageManagerImpl api, HsfApi hsfApi, String service, String packageName,
        List<String> splitNames, int flags) {
        // Only the service framework client and service name go to the superclass; the package,
        // splits and flags are kept for doExecute.
        super(hsfApi, service);
        this.packageName = packageName;
        this.splitNames = splitNames;
        this.flags = flags;
    }

    @Override
    public void doExecute(IBinder binder) throws RemoteException {
        IPackageManager.Stub.asInterface(binder).deleteSplitApks(packageName, splitNames,
            new IPackageInstalledCallback.Stub() {
                @Override
                public void packageInstalled(String name, int returnCode) {
                    // The callback can arrive on a binder thread; its name and return code are
                    // wrapped into the result.
                    setResult(new DeletePackageResult(returnCode, name));
                }
            }, flags);
    }

    @Override
    public DeletePackageResult createFailedResult(Status status) {
        // Status-only result, carrying no package name or service return code.
        return new DeletePackageResult(status);
    }
}

/*
 * Pending result that, given the service binder, asks the package manager service to delete one
 * package with the given flags, and completes when the service calls back.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hsf.common.api.HsfApi;
import com.huawei.hsf.common.api.Status;
import com.huawei.hsf.pm.api.DeletePackageResult;

/**
 * Deletes a package through the package manager service.
 */
public class DeletePackageCall extends ServiceBoundPendingResult<DeletePackageResult> {
    private final String packageName;

    private final int flags;

    public DeletePackageCall(HsfApi api, String service, String packageName, int flags) {
        super(api, service);
        this.packageName = packageName;
        this.flags = flags;
    }

    @Override
    public void doExecute(IBinder binder) throws RemoteException {
        // The service reports through packageInstalled even for a delete; its return code and
        // package name become the result.
        IPackageManager.Stub.asInterface(binder).deletePackage(packageName, new IPackageInstalledCallback.Stub() {
            @Override
            public void packageInstalled(String name, int returnCode) {
                setResult(new DeletePackageResult(returnCode, name));
            }
        }, flags);
    }

    @Override
    public DeletePackageResult createFailedResult(Status status) {
        return new DeletePackageResult(status);
    }
}

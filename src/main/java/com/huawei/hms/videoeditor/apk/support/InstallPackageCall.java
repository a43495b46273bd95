/*
 * Installs one package through a bound service. The base class provides the binder, and doExecute
 * calls installPackage on the package manager interface with the package name, the Uri as text, a
 * callback and the flags. The outcome arrives later through the callback, which builds the result
 * from the reported name and return code. createFailedResult builds the result from a status
 * instead.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hsf.common.api.HsfApi;
import com.huawei.hsf.common.api.Status;
import com.huawei.hsf.pm.api.InstallPackageResult;

/**
 * Installs one APK, given by Uri, through the package manager service.
 */
public class InstallPackageCall extends ServiceBoundPendingResult<InstallPackageResult> {
    private final String packageName;

    private final Uri uri;

    private final int flags;

    public InstallPackageCall(HsfApi api, String service, String packageName, Uri uri, int flags) {
        super(api, service);
        this.packageName = packageName;
        this.uri = uri;
        this.flags = flags;
    }

    @Override
    public void doExecute(IBinder binder) throws RemoteException {
        // String.valueOf turns a null Uri into the text "null" instead of throwing.
        IPackageManager.Stub.asInterface(binder).installPackage(packageName, String.valueOf(uri),
            new IPackageInstalledCallback.Stub() {
                @Override
                public void packageInstalled(String name, int returnCode) {
                    // Completes the pending result with the name and return code that the service
                    // reports.
                    setResult(new InstallPackageResult(returnCode, name));
                }
            }, flags);
    }

    @Override
    public InstallPackageResult createFailedResult(Status status) {
        return new InstallPackageResult(status);
    }
}

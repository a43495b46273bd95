package com.huawei.hsf.pm.api;

import com.huawei.hsf.common.api.Result;
import com.huawei.hsf.common.api.Status;

/**
 * The results of deletePackage api.
 *
 */
public class DeletePackageResult extends Result {
    public final int returnCode;

    public final String packageName;

    public DeletePackageResult(int returnCode, String packageName) {
        // This constructor always reports success. Failures go through the Status constructor.
        super(Status.SUCCESS);
        this.returnCode = returnCode;
        this.packageName = packageName;
    }

    public DeletePackageResult(Status status) {
        super(status);
        // On failure returnCode is 0 and packageName is null. Neither comes from the operation, so
        // check the status first.
        this.returnCode = 0;
        packageName = null;
    }

    /**
     * Gets the package name.
     *
     * @return The package name.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Gets the feature package deletion result.
     *
     * @return The deletion return code.
     */
    public int getReturnCode() {
        return returnCode;
    }
}

package com.huawei.hsf.common.api;

import androidx.core.util.Preconditions;

/**
 * A super class of Service API results.
 *
 */
public abstract class Result {
    public Status status;

    public Result(Status status) {
        // Every result must carry a status. Subclasses that report success pass Status.SUCCESS
        // here.
        Preconditions.checkNotNull(status, "status must not be null");
        this.status = status;
    }

    /**
     * Returns the status of the operation.
     *
     * @return The status of the operation.
     */
    public Status getStatus() {
        return status;
    }
}

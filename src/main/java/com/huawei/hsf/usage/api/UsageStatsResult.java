/*
 * Result carrying a payload of type D; the data constructor marks it Status.SUCCESS, while the
 * status-only constructor leaves data null.
 */
package com.huawei.hsf.usage.api;

import com.huawei.hsf.common.api.Result;
import com.huawei.hsf.common.api.Status;

public class UsageStatsResult<D> extends Result {
    public D data;

    public UsageStatsResult(Status status) {
        super(status);
    }

    public UsageStatsResult(D data) {
        super(Status.SUCCESS);
        this.data = data;
    }

    public D getData() {
        return data;
    }
}

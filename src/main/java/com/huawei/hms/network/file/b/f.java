package com.huawei.hms.network.file.b;

import com.huawei.hms.network.file.core.a.Task;
import com.huawei.hms.network.file.upload.api.BodyRequest;

/**
 * Upload task; d() always reports UPLOAD, and m is set with b(long) and read back through a().
 */
public class f extends Task<BodyRequest> {

    public long m;

    public f(BodyRequest bodyRequest) {
        super(bodyRequest, 0);
    }

    @Override
    public long getTotalSize() {
        return this.m;
    }

    public void b(long m) {
        this.m = m;
    }

    @Override
    public com.huawei.hms.network.file.core.a.TypedTask.Type getType() {
        return com.huawei.hms.network.file.core.a.TypedTask.Type.UPLOAD;
    }
}

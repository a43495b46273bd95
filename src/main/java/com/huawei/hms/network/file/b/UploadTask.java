package com.huawei.hms.network.file.b;

import com.huawei.hms.network.file.core.a.Task;
import com.huawei.hms.network.file.upload.api.BodyRequest;

/**
 * Upload task; getType() always reports UPLOAD, and totalSize is set with setTotalSize(long) and read back through getTotalSize().
 */
public class UploadTask extends Task<BodyRequest> {

    public long totalSize;

    public UploadTask(BodyRequest bodyRequest) {
        super(bodyRequest, 0);
    }

    @Override
    public long getTotalSize() {
        return this.totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public com.huawei.hms.network.file.core.a.TypedTask.Type getType() {
        return com.huawei.hms.network.file.core.a.TypedTask.Type.UPLOAD;
    }
}

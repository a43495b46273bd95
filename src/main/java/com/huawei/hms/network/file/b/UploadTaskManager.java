package com.huawei.hms.network.file.b;

import com.huawei.hms.network.file.core.a.TaskManager;
import com.huawei.hms.network.file.upload.api.BodyRequest;

/**
 * Binds the generic TaskManager to BodyRequest and UploadTask for uploads and adds no behavior.
 */
public class UploadTaskManager extends TaskManager<BodyRequest, UploadTask> {
    public UploadTaskManager(com.huawei.hms.network.file.core.a.ExecutorContext executorContext) {
        super(executorContext);
    }
}

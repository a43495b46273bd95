package com.huawei.hms.network.file.b;

import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.core.a.TaskResult;
import com.huawei.hms.network.file.core.util.FLogger;

import java.io.Closeable;

public class h implements com.huawei.hms.network.file.core.a.TaskProcessor<f, TaskResult> {
    public com.huawei.hms.network.file.core.a.ProgressListener a;
    public GlobalRequestConfig b;
    public com.huawei.hms.network.file.core.a.Transporter c;

    public h(GlobalRequestConfig globalRequestConfig) {
        this.b = globalRequestConfig;
    }

    @Override // com.huawei.hms.network.file.core.a.TaskProcessor
    public TaskResult process(f uploadTask) {
        FLogger.i("Uploader", "process task:" + uploadTask);
        GlobalRequestConfig globalRequestConfig = this.b;
        // A per-request config is merged over the global one; without it the global config is used
        // as is.
        if (uploadTask.getRequest().getConfig() != null) {
            globalRequestConfig = globalRequestConfig.genMergedRequestConfig(uploadTask.getRequest().getConfig());
        }
        // A new b is built for each task from that config and replaces the one held in c.
        this.c = new b(globalRequestConfig);
        Closeable closeable = this.c.transfer(uploadTask, this.a);
        // The result is always SUCCESS, so failures leave this method only as exceptions.
        TaskResult result = new TaskResult<>(com.huawei.hms.network.file.core.TaskResultCode.SUCCESS);
        result.setTask(uploadTask);
        result.setResponse(closeable);
        uploadTask.setResult(result);
        result.setMessage(uploadTask.getId() + " finished success");
        return result;
    }

    @Override // com.huawei.hms.network.file.core.a.TaskProcessor
    public void setProgressListener(com.huawei.hms.network.file.core.a.ProgressListener listener) {
        this.a = listener;
    }
}

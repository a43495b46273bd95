/*
 * Runs one upload task: it lays the task's own request config over the global one, passes the task
 * and the current progress listener to a fresh UploadTransporter, and wraps the returned Closeable
 * response in a SUCCESS TaskResult. That result is also stored on the task. process passes
 * whatever the listener field holds at that moment, so setProgressListener has to be called first
 * for progress to reach a listener.
 */
package com.huawei.hms.network.file.b;

import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.core.a.TaskResult;
import com.huawei.hms.network.file.core.util.FLogger;

import java.io.Closeable;

public class UploadProcessor implements com.huawei.hms.network.file.core.a.TaskProcessor<UploadTask, TaskResult> {
    public com.huawei.hms.network.file.core.a.ProgressListener listener;
    public GlobalRequestConfig config;
    public com.huawei.hms.network.file.core.a.Transporter transporter;

    public UploadProcessor(GlobalRequestConfig globalRequestConfig) {
        this.config = globalRequestConfig;
    }

    @Override // com.huawei.hms.network.file.core.a.TaskProcessor
    public TaskResult process(UploadTask uploadTask) {
        FLogger.i("Uploader", "process task:" + uploadTask);
        GlobalRequestConfig globalRequestConfig = this.config;
        // Without a per-request config, the global config object is used as it is.
        if (uploadTask.getRequest().getConfig() != null) {
            globalRequestConfig = globalRequestConfig.genMergedRequestConfig(uploadTask.getRequest().getConfig());
        }
        // A new UploadTransporter is built for each task from that config and replaces the one held in transporter.
        this.transporter = new UploadTransporter(globalRequestConfig);
        Closeable closeable = this.transporter.transfer(uploadTask, this.listener);
        // Reaching this line means transfer returned normally; an exception from transfer leaves
        // process before any result is built or set on the task.
        TaskResult result = new TaskResult<>(com.huawei.hms.network.file.core.TaskResultCode.SUCCESS);
        result.setTask(uploadTask);
        result.setResponse(closeable);
        uploadTask.setResult(result);
        result.setMessage(uploadTask.getId() + " finished success");
        return result;
    }

    @Override // com.huawei.hms.network.file.core.a.TaskProcessor
    public void setProgressListener(com.huawei.hms.network.file.core.a.ProgressListener listener) {
        this.listener = listener;
    }
}

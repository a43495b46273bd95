/*
 * Sends an upload task as one synchronous POST and hands back the server's answer. transfer takes
 * the URL, headers and file parts from the task's BodyRequest. It wraps the task, its parts and
 * the progress listener in an UploadRequestBody and runs the request on the calling thread. The
 * request goes through the client that HttpClientManager.createClient returns for the stored
 * config, and the Response comes back as a Closeable that the caller must close.
 */
package com.huawei.hms.network.file.b;

import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.core.FileManagerException;
import com.huawei.hms.network.file.core.HttpClientManager;
import com.huawei.hms.network.file.core.NetworkErrors;
import com.huawei.hms.network.file.core.util.FLogger;
import com.huawei.hms.network.file.upload.api.BodyRequest;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

/**
 * Posts an upload task's file parts in one request and returns the response.
 */
public class UploadTransporter implements com.huawei.hms.network.file.core.a.Transporter<UploadTask> {
    public final GlobalRequestConfig config;

    public UploadTransporter(GlobalRequestConfig config) {
        this.config = config;
    }

    /**
     * Any HTTP status, including an error status such as 500, comes back as a normal return. Only
     * an IOException is turned into a FileManagerException, which must be unchecked because
     * transfer declares no throws clause.
     */
    @Override
    public Closeable transfer(UploadTask task, com.huawei.hms.network.file.core.a.ProgressListener listener) {
        BodyRequest bodyRequest = task.getRequest();
        Request.Builder builder = new Request.Builder().url(bodyRequest.getUrl()).method("POST")
            .requestBody(new UploadRequestBody(task, bodyRequest.getFileEntities(), listener));
        // The headers come from a Map, so each name is added here with exactly one value.
        for (Map.Entry<String, String> header : bodyRequest.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        try {
            Response<ResponseBody> response = HttpClientManager.createClient(config).newSubmit(builder.build()).execute();
            FLogger.i("Uploader", "upload answered " + response.getCode());
            return response;
        } catch (IOException e) {
            throw new FileManagerException(NetworkErrors.getErrorCode(e), "upload failed", e);
        }
    }
}

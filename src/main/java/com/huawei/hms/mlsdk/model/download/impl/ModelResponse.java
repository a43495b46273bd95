/*
 * Reads an OkHttp response into a status code and a body string at construction and then closes
 * it, so the object can be inspected after the connection is released.
 */
package com.huawei.hms.mlsdk.model.download.impl;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLException;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Response;

public class ModelResponse {

    public int statusCode;

    public String responseBody;

    @KeepOriginal
    public ModelResponse(Response response) throws MLException {
        // A missing body raises MLException with code 2 before anything is read.
        if (response.body() == null) {
            SmartLog.e("MLSDK_MODEL_ModelResponse", "Get response failed.");
            throw new MLException("Get response failed.", 2);
        }
        try {
            this.statusCode = response.code();
            this.responseBody = response.body().string();
            SmartLog.d("MLSDK_MODEL_ModelResponse", "responseBody: " + responseBody);
        } catch (IOException e) {
            SmartLog.e("MLSDK_MODEL_ModelResponse", "get responseBody failed" + e.getMessage());
            throw new MLException("get responseBody failed", 2);
        } finally {
            // Runs after both a successful read and a failed one. The body string kept here is the
            // only copy.
            response.close();
        }
    }

    @KeepOriginal
    public String getResponseBody() {
        return responseBody;
    }

    @KeepOriginal
    public boolean isSuccessful() {
        // Only status 200 counts as success; any other 2xx code returns false.
        return statusCode == HttpsURLConnection.HTTP_OK;
    }

}

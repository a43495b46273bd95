package com.huawei.hms.videoeditor.common.network.upload;

import com.huawei.hms.videoeditor.apk.support.JsonPayload;

/**
 * The server's answer to an upload: retCode, retMsg and the "data" object of the reply.
 */
public class UploadInfo {
    private final int retCode;

    private final String message;

    private final JsonPayload jsonObject;

    public UploadInfo(int retCode, String message, JsonPayload jsonObject) {
        this.retCode = retCode;
        this.message = message;
        this.jsonObject = jsonObject;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }

    public JsonPayload getJsonObject() {
        return jsonObject;
    }
}

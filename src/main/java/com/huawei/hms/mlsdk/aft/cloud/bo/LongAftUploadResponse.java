/*
 * Wraps a LongAftUploadResult with a return code and a message; the return code comes through the
 * sole constructor, and retMsg has no setter.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftUploadResponse {
    public String retCode;
    public String retMsg;
    public LongAftUploadResult result;

    public LongAftUploadResponse(String retCode) {
        this.retCode = retCode;
    }

    public LongAftUploadResult getResult() {
        return result;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setResult(LongAftUploadResult result) {
        this.result = result;
    }
}

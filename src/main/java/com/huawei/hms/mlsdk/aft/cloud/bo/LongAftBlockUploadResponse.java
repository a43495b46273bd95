/*
 * Wraps a LongAftBlockUploadResult with a return code and a message, in the same shape as the
 * other response classes in this package.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftBlockUploadResponse {
    public String retCode;
    public String retMsg;
    public LongAftBlockUploadResult result;

    /**
     * Requires the return code up front; result can be set later, while retMsg is reachable only
     * through its public field.
     */
    public LongAftBlockUploadResponse(String retCode) {
        this.retCode = retCode;
    }

    public LongAftBlockUploadResult getResult() {
        return result;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setResult(LongAftBlockUploadResult result) {
        this.result = result;
    }
}

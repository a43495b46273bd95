/*
 * Wraps a LongAftBlockUploadMeta with a return code and a message.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftBlockUploadMetaResponse {
    public String retCode;
    public String retMsg;
    public LongAftBlockUploadMeta result;

    /**
     * The only constructor needs the return code; retMsg has no setter, so it changes only by
     * writing the public field.
     */
    public LongAftBlockUploadMetaResponse(String retCode) {
        this.retCode = retCode;
    }

    public LongAftBlockUploadMeta getResult() {
        return result;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setResult(LongAftBlockUploadMeta result) {
        this.result = result;
    }
}

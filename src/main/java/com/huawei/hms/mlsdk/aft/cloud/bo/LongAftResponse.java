/*
 * Wraps a LongAftResult with a return code and a message; construction needs the return code, and
 * retMsg has no setter.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftResponse {
    public String retCode;
    public String retMsg;
    public LongAftResult result;

    public LongAftResponse(String retCode) {
        this.retCode = retCode;
    }

    public LongAftResult getResult() {
        return result;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setResult(LongAftResult result) {
        this.result = result;
    }
}

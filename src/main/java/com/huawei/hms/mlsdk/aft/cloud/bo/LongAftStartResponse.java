/*
 * Wraps a LongAftStartResult with a return code and a message; the constructor needs the return
 * code, while retMsg has no setter and is read through getRetMsg or the public field.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftStartResponse {
    public String retCode;
    public String retMsg;
    public LongAftStartResult result;

    public LongAftStartResponse(String retCode) {
        this.retCode = retCode;
    }

    public LongAftStartResult getResult() {
        return result;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setResult(LongAftStartResult result) {
        this.result = result;
    }
}

/*
 * Wraps a ShortAftResult with a return code and a message; the sole constructor takes the return
 * code, and retMsg has no setter.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class ShortAftResponse {
    public String retCode;
    public String retMsg;
    public ShortAftResult result;

    public ShortAftResponse(String retCode) {
        this.retCode = retCode;
    }

    public ShortAftResult getResult() {
        return result;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setResult(ShortAftResult result) {
        this.result = result;
    }
}

package com.huawei.hms.mlsdk.aft.cloud.bo;

/**
 * Answer of the language list call: retCode, retMsg and the result with its "languages".
 */
public class AftLanguageResponse {
    public String retCode;

    public String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}

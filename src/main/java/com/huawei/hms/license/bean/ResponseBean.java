/*
 * Response wrapper holding a return code, a return message and the nested license data, which
 * stays null unless set.
 */
package com.huawei.hms.license.bean;

import com.huawei.hms.license.common.KeepOriginal;

@KeepOriginal
public class ResponseBean {
    public String retCode = "";

    public ResponseData data;

    public String retMsg = "";

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public ResponseData getResponseData() {
        return data;
    }
}

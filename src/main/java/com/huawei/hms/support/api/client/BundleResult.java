/*
 * Wraps an integer result code and a Bundle response body in a mutable holder; the constructor and
 * setters store the Bundle reference as given, so the holder and caller share it.
 */
package com.huawei.hms.support.api.client;

import android.os.Bundle;

public class BundleResult {
    public int resultCode;
    public Bundle rspBody;

    public BundleResult(int resultCode, Bundle rspBody) {
        this.resultCode = resultCode;
        this.rspBody = rspBody;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public Bundle getRspBody() {
        return this.rspBody;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setRspBody(Bundle rspBody) {
        this.rspBody = rspBody;
    }
}

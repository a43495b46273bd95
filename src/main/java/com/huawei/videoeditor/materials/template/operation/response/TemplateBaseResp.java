/*
 * Base response holder with a result code and message, extended by TemplateOperationResp;
 * subclasses read retCode directly in their own toString.
 */
package com.huawei.videoeditor.materials.template.operation.response;

/**
 * Result code and message of a template operation; 0 means success.
 */
public class TemplateBaseResp {
    /**
     * An int that defaults to 0, so a response whose code was never filled in reads as success.
     */
    public int retCode;

    public String retMsg;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    @Override
    public String toString() {
        return "TemplateBaseResp{" + "retCode=" + retCode + ", retMsg='" + retMsg + '\'' + '}';
    }
}

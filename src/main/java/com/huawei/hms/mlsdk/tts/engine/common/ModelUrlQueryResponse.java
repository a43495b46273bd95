/*
 * Top-level shape of the model query reply: a return code, a message and a list of ModelUrl
 * entries. DownloadManager reads retCode on failure. Every reader treats a null or empty data list
 * as no model.
 */
package com.huawei.hms.mlsdk.tts.engine.common;

import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

import java.util.List;

@KeepTTS
public class ModelUrlQueryResponse {

    /**
     * 返回码
     */
    public String retCode;

    /**
     * 返回信息描述
     */
    public String retMsg;

    /**
     *  modelUrl的数组
     */
    public List<ModelUrl> data;

    public List<ModelUrl> getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setData(List<ModelUrl> data) {
        this.data = data;
    }
}

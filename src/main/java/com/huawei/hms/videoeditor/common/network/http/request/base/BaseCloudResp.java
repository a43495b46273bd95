/*
 * Models the cloud reply envelope of a result code, a message and a raw JSON data element, and
 * tells the HTTP layer whether it succeeded. Success means retCode equals 0. The code is exposed
 * as a string for BaseRequest to parse back, and response caching is always declined.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

import com.google.gson.JsonElement;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hvi.ability.component.http.accessor.InnerResponse;

@KeepOriginal
public class BaseCloudResp extends InnerResponse {
    public static final int SUCCESS_RESULT_CODE = 0;
    /**
     * Starts at 100000 rather than 0, so a response whose code is never set counts as failed.
     */
    public int retCode = 100000;
    public String retMsg;
    /**
     * Raw payload that BaseCloudConverter.convertResp passes to convert.
     */
    public JsonElement data;

    @Override
    public boolean isResponseSuccess() {
        return retCode == SUCCESS_RESULT_CODE;
    }

    @Override
    public String getResponseResultCode() {
        return String.valueOf(retCode);
    }

    @Override
    public String getResponseResultMsg() {
        return retMsg;
    }

    @Override
    public boolean isResponseHavelastModify() {
        return false;
    }

    @Override
    public boolean isNeedResponseCache() {
        return false;
    }

    /**
     * 获取云端回复返回码,0表示成功,其他表示失败；
     *
     * @return {@code int} 返回码
     */
    public int getRetCode() {
        return retCode;
    }

    /**
     * 设置请求返回码。
     *
     * @param retCode 请求返回码
     */
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    /**
     * 错误信息。
     *
     * @return {@code String} 错误信息
     */
    public String getRetMsg() {
        return retMsg;
    }

    /**
     * 请求返回码错误信息。
     *
     * @param retMsg 错误信息
     */
    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * 请求结果
     *
     * @return {@code JsonElement} 请求结果
     */
    public JsonElement getData() {
        return data;
    }

    /**
     * 添加请求结果
     *
     * @param data HTTP请求结果
     */
    public void setData(JsonElement data) {
        this.data = data;
    }
}

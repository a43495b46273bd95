/*
 * Reads the return code and message of a speech-service reply from JSON. fromJson uses getString,
 * so it throws JSONException when either key is missing, and retCode may already be set when
 * retMsg fails.
 */
package com.huawei.hms.mlsdk.audio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tts response
 */
public class TtsResponse implements TtsSerializable {
    public String retCode;
    public String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * fromJson
     *
     * @param jsonObject jsonObject
     * @throws JSONException JSONException
     */
    public void fromJson(JSONObject jsonObject) throws JSONException {
        retCode = jsonObject.getString("retCode");
        retMsg = jsonObject.getString("retMsg");
    }
}

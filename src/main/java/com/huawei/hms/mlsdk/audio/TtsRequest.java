/*
 * Combines a TtsInput and a TtsConfig into the top-level request JSON. The input's object goes
 * under "data" and the config's object goes under "config".
 */
package com.huawei.hms.mlsdk.audio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tts Request
 */
public class TtsRequest implements TtsSerializable {
    public TtsInput ttsInput;
    public TtsConfig ttsConfig;

    public TtsRequest(TtsInput ttsInput, TtsConfig ttsConfig) {
        this.ttsInput = ttsInput;
        this.ttsConfig = ttsConfig;
    }

    /**
     * convert tts request to json object
     *
     * @return JSONObject
     * @throws JSONException JSONException
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null part still produces its key, but it holds an empty string instead of an object.
        // For example, a request with no config serializes as {"data":{...},"config":""}.
        Object ttsInputJsonObject = "";
        if (ttsInput != null) {
            ttsInputJsonObject = ttsInput.toJson();
        }
        jsonObject.put("data", ttsInputJsonObject);
        Object ttsConfigJsonObject = "";
        if (ttsConfig != null) {
            ttsConfigJsonObject = ttsConfig.toJson();
        }
        jsonObject.put("config", ttsConfigJsonObject);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "TtsRequest{" + "ttsInput=" + ttsInput + ", ttsConfig=" + ttsConfig + '}';
    }
}

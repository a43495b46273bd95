/*
 * Carries the text to synthesize and its language, and turns them into the JSON object that
 * TtsRequest nests under "data".
 */
package com.huawei.hms.mlsdk.audio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tts Input
 */
public class TtsInput implements TtsSerializable {
    public String text;
    public String language;

    public TtsInput(String text, String language) {
        this.text = text;
        this.language = language;
    }

    /**
     * convert tts input to json object
     *
     * @return JSONObject
     * @throws JSONException JSONException
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put removes a key when given a null value, so the empty-string fallback keeps
        // both "text" and "language" in the output.
        jsonObject.put("text", text == null ? "" : text);
        jsonObject.put("language", language == null ? "" : language);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "TtsInput{" + "text='" + text + '\'' + ", language='" + language + '\'' + '}';
    }
}

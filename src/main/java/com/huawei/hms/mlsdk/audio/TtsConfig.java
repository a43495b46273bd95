package com.huawei.hms.mlsdk.audio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tts Config
 */
public class TtsConfig implements TtsSerializable {
    /**
     * Sent as the voice when setPerson is never called.
     */
    public String person = "zh-Hans-st-1";

    public int codec = 1;

    public int sampleRate = 1;
    /**
     * Unset, these stay 0; no setter checks their range.
     */
    public float speed;
    public float volume;
    public float pitch;

    /**
     * setCodec
     *
     * @param codec codec
     * @return this
     */
    public TtsConfig setCodec(int codec) {
        // Only 9 selects codec 3; every other value, including 1 and 3 themselves, gives 1.
        if (codec != 9) {
            this.codec = 1;
        } else {
            this.codec = 3;
        }
        return this;
    }

    /**
     * setSpeed
     *
     * @param speed speed
     * @return this
     */
    public TtsConfig setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    /**
     * setVolume
     *
     * @param volume volume
     * @return this
     */
    public TtsConfig setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    @Override
    public String toString() {
        return "TtsConfig{" + "person=" + person + ", codec=" + codec + ", sampleRate=" + sampleRate + ", speed=" +
            speed + ", volume=" + volume + ", pitch=" + pitch + '}';
    }

    /**
     * set Person
     *
     * @param person Person
     * @return this
     */
    public TtsConfig setPerson(String person) {
        this.person = person;
        return this;
    }

    /**
     * setPitch
     *
     * @param pitch pitch
     * @return this
     */
    public TtsConfig setPitch(float pitch) {
        this.pitch = pitch;
        return this;
    }

    /**
     * convert Config to json object
     *
     * @return JSONObject
     * @throws JSONException JSONException
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null person is sent as an empty string so the key is always present.
        jsonObject.put("person", person == null ? "" : person);
        jsonObject.put("codec", codec);
        jsonObject.put("sampleRate", sampleRate);
        // These three go out as strings, not numbers, so an unset value is sent as "0.0".
        jsonObject.put("speed", String.valueOf(speed));
        jsonObject.put("volume", String.valueOf(volume));
        jsonObject.put("pitch", String.valueOf(pitch));
        return jsonObject;
    }
}

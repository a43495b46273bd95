/*
 * Holds the TTS settings as plain mutable fields with defaults of online mode, voice zh-Hans-st-1,
 * language zh-Hans and factors of 1.0. The setters chain and store any value without checking it,
 * including null or out-of-range numbers.
 */
package com.huawei.hms.mlsdk.tts;

import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

/**
 * Configuration of MLTtsEngine: synthesis mode ("online" or "offline"), speaker, language, and
 * speed, volume and pitch as factors of the normal value (1.0). Setters return this.
 */
@KeepTTS
public class MLTtsConfig {
    private String synthesizeMode = "online";

    private String person = "zh-Hans-st-1";

    private String language = "zh-Hans";

    private float speed = 1.0f;

    private float volume = 1.0f;

    private float pitch = 1.0f;

    /**
     * Not checked against "online" or "offline"; whatever string is set is returned as it is.
     */
    public MLTtsConfig setSynthesizeMode(String synthesizeMode) {
        this.synthesizeMode = synthesizeMode;
        return this;
    }

    public MLTtsConfig setPerson(String person) {
        this.person = person;
        return this;
    }

    public MLTtsConfig setLanguage(String language) {
        this.language = language;
        return this;
    }

    /**
     * No range is enforced, so 0 or negative values pass through to whatever reads the config.
     */
    public MLTtsConfig setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public MLTtsConfig setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public MLTtsConfig setPitch(float pitch) {
        this.pitch = pitch;
        return this;
    }

    public String getSynthesizeMode() {
        return synthesizeMode;
    }

    public String getPerson() {
        return person;
    }

    public String getLanguage() {
        return language;
    }

    public float getSpeed() {
        return speed;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    @Override
    public String toString() {
        // Lists every field for logging; strings appear as stored, and null is printed as "null".
        return "MLTtsConfig{mode=" + synthesizeMode + ", person=" + person + ", language=" + language + ", speed="
            + speed + ", volume=" + volume + ", pitch=" + pitch + '}';
    }
}

/*
 * Pairs a language string with its list of SpeakerInfo entries, with no validation.
 */
package com.huawei.hms.mlsdk.tts.model;

import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

import java.util.List;

@KeepTTS
public class LanguageInfo {
    public String language;

    public List<SpeakerInfo> speakers;

    public String getLanguage() {
        return this.language;
    }

    public List<SpeakerInfo> getSpeakers() {
        return this.speakers;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show through
     * getSpeakers.
     */
    public void setSpeakers(List<SpeakerInfo> speakers) {
        this.speakers = speakers;
    }
}

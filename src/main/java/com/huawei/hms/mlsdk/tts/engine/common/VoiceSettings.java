/*
 * Collects voice parameters through setters that return this, so calls can be chained. Speaker
 * names are translated through SpeakerMapping.ALIASES. Speed, volume and pitch are multiplied by
 * five, rounded to one decimal and clamped to fixed ranges.
 */
package com.huawei.hms.mlsdk.tts.engine.common;

import com.huawei.hms.mlsdk.audio.SpeakerMapping;

public class VoiceSettings {
    
    public int type;
    
    public String tag;
    
    public String language;
    
    public String speaker;
    
    public float volume;
    
    public float speed;
    
    public float pitch;


    public int getType() {
        return this.type;
    }



    public String getTag() {
        return this.tag;
    }



    public String getLanguage() {
        return this.language;
    }



    public String getSpeaker() {
        return this.speaker;
    }



    public float getVolume() {
        return this.volume;
    }



    public float getSpeed() {
        return this.speed;
    }



    public float getPitch() {
        return this.pitch;
    }



    public VoiceSettings setType(int type) {
        this.type = type;
        return this;
    }



    public VoiceSettings setLanguage(String language) {
        this.language = language;
        return this;
    }

    /**
     * Names absent from ALIASES are stored as given.
     */
    public VoiceSettings setSpeaker(String speaker) {
        if (SpeakerMapping.ALIASES.containsKey(speaker)) {
            this.speaker = SpeakerMapping.ALIASES.get(speaker);
        } else {
            this.speaker = speaker;
        }
        return this;
    }

    public VoiceSettings setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public VoiceSettings setReserved(int reserved) {
        return this;
    }

    /**
     * Multiplies by 5 and rounds to one decimal, then clamps to 1..25. For example, 1.5 gives 7.5,
     * 6.0 gives 30 and is stored as 25, and 0.1 gives 0.5 and is stored as 1.
     */
    public VoiceSettings setSpeed(float speed) {
        speed = Math.round(speed * 5.0F * 10.0F) / 10.0F;
        if (speed < 1) {
            this.speed = 1;
        } else if (speed > 25) {
            this.speed = 25;
        } else {
            this.speed = speed;
        }
        return this;
    }

    /**
     * Same scaling, clamped to 1..20. For example, 2.0 gives 10.0, and 5.0 gives 25, which is
     * stored as 20.
     */
    public VoiceSettings setVolume(float volume) {
        volume = Math.round(volume * 5.0F * 10.0F) / 10.0F;
        if (volume < 1) {
            this.volume = 1;
        } else if (volume > 20) {
            this.volume = 20;
        } else {
            this.volume = volume;
        }
        return this;
    }

    /**
     * Same scaling, clamped to 1..9. For example, 1.0 gives 5.0, and 2.0 gives 10, which is stored
     * as 9.
     */
    public VoiceSettings setPitch(float pitch) {
        pitch = Math.round(pitch * 5.0F * 10.0F) / 10.0F;
        if (pitch < 1) {
            this.pitch = 1;
        } else if (pitch > 9) {
            this.pitch = 9;
        } else {
            this.pitch = pitch;
        }
        return this;
    }

}

package com.huawei.hms.mlsdk.audio;

import com.huawei.hms.mlsdk.tts.MLTtsEngine;

/**
 * One speak request: the text, the mode flags of MLTtsEngine.speak and the voice it was queued
 * with.
 */
public class SynthesisTask {
    private final String taskId;

    private final String text;

    private final int mode;

    private final String language;

    private final String speaker;

    public SynthesisTask(String taskId, String text, int mode, String language, String speaker) {
        this.taskId = taskId;
        this.text = text;
        this.mode = mode;
        this.language = language;
        this.speaker = speaker;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getText() {
        return text;
    }

    public int getMode() {
        return mode;
    }

    public String getLanguage() {
        return language;
    }

    public String getSpeaker() {
        return speaker;
    }

    /**
     * The audio is handed to the callback only and not played.
     */
    public boolean isPlayExternal() {
        return (mode & MLTtsEngine.EXTERNAL_PLAYBACK) != 0;
    }

    /**
     * The audio is played and also handed to the callback.
     */
    public boolean isOpenStream() {
        return (mode & MLTtsEngine.OPEN_STREAM) != 0;
    }

    @Override
    public String toString() {
        return "SynthesisTask{id=" + taskId + ", textLength=" + (text == null ? 0 : text.length()) + ", mode=" + mode
            + ", speaker=" + speaker + '}';
    }
}

package com.huawei.hms.mlsdk.audio;

import android.os.Bundle;

import com.huawei.hms.mlsdk.tts.MLTtsError;
import com.huawei.hms.mlsdk.tts.engine.common.VoiceSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the synthesis engines. An engine reports through its callback: onTaskStart, events
 * (EVENT_SYNTHESIS_START with "playExter", EVENT_SYNTHESIS_END with "interrupted", EVENT_RANGE
 * with "startIndex"/"endIndex"), audio segments, errors, then onTaskFinish once per task.
 */
public abstract class BaseSynthesisEngine {
    public static final int EVENT_SYNTHESIS_START = 0;

    public static final int EVENT_SYNTHESIS_END = 1;

    public static final int EVENT_RANGE = 2;

    public VoiceSettings voiceSettings;

    public EngineCallback callback;

    /**
     * Ids of the tasks stopped by the caller; an engine checks it before and during synthesis.
     */
    public final List<String> cancelledTasks = new CopyOnWriteArrayList<>();

    public void setCallback(EngineCallback callback) {
        this.callback = callback;
    }

    public abstract void setConfig(VoiceSettings settings);

    /**
     * Starts synthesizing a task; the engine calls onTaskFinish when it is done with it.
     */
    public abstract void startSynthesis(SynthesisTask synthesisTask);

    public abstract void stop();

    public abstract void release();

    /**
     * True when the task was stopped by the caller.
     */
    public boolean interruptTask(String taskId) {
        return cancelledTasks.contains(taskId);
    }

    public void dispatchEvent(String taskId, int event, Bundle bundle) {
        if (callback != null) {
            callback.onEvent(taskId, event, bundle);
        }
    }

    /**
     * Hands a piece of audio of the task on to the callback.
     *
     * @param type AudioSegment.TYPE_PCM or a compressed type
     * @param rangeStart start of the text range the audio speaks
     * @param rangeEnd end of that range
     * @param sequence number of the piece within the task, from 0
     */
    public void notifyAudio(SynthesisTask task, byte[] data, int type, int rangeStart, int rangeEnd, int sequence) {
        if (callback == null || interruptTask(task.getTaskId())) {
            return;
        }
        AudioSegment segment = new AudioSegment.Builder().setTaskId(task.getTaskId())
            .setData(data)
            .setType(type)
            .setRange(rangeStart, rangeEnd)
            .setSequence(sequence)
            .build();
        callback.onAudio(task, segment);
    }

    public void notifyError(String taskId, int errorId, String message) {
        if (callback != null) {
            callback.onError(taskId, new MLTtsError.Builder().setErrorId(errorId).setErrorMsg(message).build());
        }
    }

    /**
     * Receiver of an engine's output.
     */
    public interface EngineCallback {
        void onTaskStart(String taskId);

        void onTaskFinish(String taskId);

        void onEvent(String taskId, int event, Bundle bundle);

        void onAudio(SynthesisTask task, AudioSegment segment);

        void onError(String taskId, MLTtsError error);
    }
}

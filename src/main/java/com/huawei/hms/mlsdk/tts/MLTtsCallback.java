package com.huawei.hms.mlsdk.tts;

import android.os.Bundle;
import android.util.Pair;

/**
 * Listener of MLTtsEngine tasks. Event ids of onEvent: 1 play start, 2 play resume, 3 play pause,
 * 4 play stop, 5 synthesis start, 6 synthesis end, 7 synthesis complete.
 */
public interface MLTtsCallback {
    void onError(String taskId, MLTtsError err);

    void onWarn(String taskId, MLTtsWarn warn);

    void onRangeStart(String taskId, int start, int end);

    /**
     * Synthesized audio of the text range [range.first, range.second), in the task's order.
     */
    void onAudioAvailable(String taskId, MLTtsAudioFragment audioFragment, int offset, Pair<Integer, Integer> range,
        Bundle bundle);

    void onEvent(String taskId, int eventId, Bundle bundle);
}

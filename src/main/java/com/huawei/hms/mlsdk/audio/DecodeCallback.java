package com.huawei.hms.mlsdk.audio;

/**
 * A decoder of audio segments and the receiver of what it decodes.
 */
public interface DecodeCallback {
    void setCallback(DecodeResult callback);

    void cancel();

    /**
     * Receives decoded PCM segments, then onFinish once per segment; onError on a decode failure.
     */
    interface DecodeResult {
        void onDecoded(AudioSegment segment);

        void onFinish(String taskId);

        void onError(String taskId, int errorCode, String errorMsg);
    }
}

/*
 * Reads the level of the locally installed TTS engine for a model name. It creates a TtsClient
 * through TtsClientFactory, initialises it with null options and asks for its level.
 */
package com.huawei.hms.mlsdk.tts.download.utils;

import android.text.TextUtils;

import com.huawei.hms.mlkit.tts.common.TtsOptionsParcel;
import com.huawei.hms.mlsdk.audio.AudioLog;
import com.huawei.hms.mlsdk.audio.MessageBuilder;
import com.huawei.hms.mlsdk.tts.client.TtsClient;
import com.huawei.hms.mlsdk.tts.client.TtsClientFactory;
import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

public class ModelLevelUtils {
    @KeepTTS
    public static int getModelLevel(String modelName) {
        // Stays -1 when the name is null or empty, and when creating, initialising or querying the
        // client throws a RuntimeException.
        int modelLevel = -1;
        try {
            if (!TextUtils.isEmpty(modelName)) {
                TtsClient ttsClient = TtsClientFactory.create(modelName);
                ttsClient.init((TtsOptionsParcel) null);
                modelLevel = ttsClient.getLevel();
                AudioLog.i("ModelLevelUtils", "get model level==" + modelLevel);
            }
        } catch (RuntimeException e) {
            AudioLog.e("ModelLevelUtils", MessageBuilder.start("getRemoteOnDeviceTts exception:").append(e.getMessage()).toString());
        }
        return modelLevel;
    }
}

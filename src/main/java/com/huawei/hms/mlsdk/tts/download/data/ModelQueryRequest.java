/*
 * Holds the JSON query for a TTS model as a plain object of public fields.
 * DownloadManager.getRequestBody fills it through the constructor and passes it to
 * EventDataFormatter.toJson. modelSource is not a constructor argument and keeps its default
 * "tts".
 */
package com.huawei.hms.mlsdk.tts.download.data;

import com.huawei.hms.mlsdk.audio.MessageBuilder;
import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

public class ModelQueryRequest {
    /**
     * 模型语言
     */
    @KeepTTS
    public String language;

    /**
     * 模型名称
     */
    @KeepTTS
    public String modelName;

    /**
     * 模型所处环境来源
     */
    @KeepTTS
    public String modelSource = "tts";

    /**
     * 音质等级
     */
    @KeepTTS
    public String modelAccuracyLevel;

    /**
     * 模型等级
     */
    @KeepTTS
    public int modelLevel;

    /**
     * 模型状态
     */
    @KeepTTS
    public int status;

    /**
     * Every field except modelSource comes from the arguments. The argument order (modelName
     * before language) differs from the field order, so callers must match by position.
     */
    public ModelQueryRequest(String modelName, String language, String modelAccuracyLevel, int modelLevel, int status) {
        this.modelName = modelName;
        this.language = language;
        this.modelAccuracyLevel = modelAccuracyLevel;
        this.modelLevel = modelLevel;
        this.status = status;
    }

    @Override
    public String toString() {
        // Each MessageBuilder.append call writes a value, its closing quote and the label of the
        // next field, so the calls must stay in step with the labels they open.
        final StringBuilder sb = MessageBuilder.start("ModelQueryRequest{modelName='");
        MessageBuilder.append(sb, modelName, '\'', ", language='");
        MessageBuilder.append(sb, language, '\'', ", modelSource='");
        MessageBuilder.append(sb, modelSource, '\'', ", modelAccuracyLevel='");
        MessageBuilder.append(sb, modelAccuracyLevel, '\'', ", modelLevel=");
        sb.append(modelLevel)
                .append(", status=")
                .append(status)
                .append('}');
        return sb.toString();
    }
}

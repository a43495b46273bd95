/*
 * Supplies the TTS-specific parts of a model download: the query path and JSON body going out,
 * then the download URL, the getHaField tag and the archive name read from the server reply. Each
 * reader parses the response body into ModelUrlQueryResponse again and uses only the first
 * ModelUrl. Each reader returns null when data is null or empty. A failed request always ends in
 * an MLException whose code depends on retCode.
 */
package com.huawei.hms.mlsdk.tts.download.strategy;

import com.huawei.hms.mlsdk.audio.AccuracyLevels;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.ModelResponse;
import com.huawei.hms.mlsdk.model.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.mlsdk.tts.download.data.ModelQueryRequest;
import com.huawei.hms.mlsdk.tts.download.utils.ModelLevelUtils;
import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;
import com.huawei.hms.mlsdk.tts.engine.common.ModelUrl;
import com.huawei.hms.mlsdk.tts.engine.common.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;

public class DownloadManager extends ModelDownloadStrategy {

    /**
     * Returns null rather than an empty string when the first entry has no URL, so callers test a
     * single value.
     */
    @KeepTTS
    @Override
    public String getDownloadUrl(ModelResponse modelResponse) {
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        ModelUrlQueryResponse modelQueryResponse =
                eventDataFormatter.fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelQueryResponse.getData() == null ||
                modelQueryResponse.getData().isEmpty() ||
                modelQueryResponse.getData().get(0).getDownloadUrl() == null ||
                modelQueryResponse.getData().get(0).getDownloadUrl().isEmpty()) {
            return null;
        }
        return modelQueryResponse.getData().get(0).getDownloadUrl();
    }

    /**
     * For server name "n" and local level 3 the tag is "MLKit-TTS-ModuleDownload-n-3". The level
     * comes from ModelLevelUtils, which builds and initialises a TtsClient, and is -1 when that
     * fails.
     */
    @KeepTTS
    @Override
    public String getHaField(ModelResponse modelResponse) {
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        ModelUrlQueryResponse modelQueryResponse =
                eventDataFormatter.fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelQueryResponse.getData() == null || modelQueryResponse.getData().size() == 0) {
            return null;
        }
        final ModelUrl download = modelQueryResponse.getData().get(0);
        return "MLKit-TTS-ModuleDownload-" + download.getModelName() + "-" +
                ModelLevelUtils.getModelLevel(download.getModelName());
    }

    /**
     * The archive is named after the server's name and version, for example "n-7.zip". The same
     * version goes into the config under "-model-version".
     */
    @KeepTTS
    @Override
    public String getModelFileName(ModelResponse modelResponse) {
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        ModelUrlQueryResponse modelQueryUrl =
                eventDataFormatter.fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelQueryUrl.getData() == null || modelQueryUrl.getData().isEmpty()) {
            return null;
        }
        final ModelUrl download = modelQueryUrl.getData().get(0);
        return download.getModelName() + "-" + download.getModelVersion() + ".zip";
    }

    @KeepTTS
    @Override
    public String getRequestBody(MLRemoteModel mlRemoteModel) {
        // Language is sent empty and status is fixed at 1. The accuracy level comes from
        // AccuracyLevels, and the model level comes from the local engine, or -1 if it could not
        // be read.
        ModelQueryRequest modelQueryUrl = new ModelQueryRequest(mlRemoteModel.getModelName(), "",
                AccuracyLevels.getAccuracyLevel(),
                ModelLevelUtils.getModelLevel(mlRemoteModel.getModelName()), 1);
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        return eventDataFormatter.toJson(modelQueryUrl);
    }

    /**
     * Always throws. The one retCode checked here maps to MLException.TOKEN_INVALID. Every other
     * reply, including one with a null retCode, gets the generic download-failed code.
     */
    @KeepTTS
    @Override
    public void handleRequestFail(ModelResponse modelResponse) throws MLException {
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        ModelUrlQueryResponse modelQueryResponse =
                eventDataFormatter.fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if ("001001".equals(modelQueryResponse.getRetCode())) {
            throw new MLException("Token is invalid or expired", MLException.TOKEN_INVALID);
        } else {
            throw new MLException("Download model failed", 2);
        }
    }

    @KeepTTS
    @Override
    public String getRequestUrl() {
        // A path with no scheme or host.
        return "/v1/model/queryModel";
    }

}

/*
 * Keeps the per-model entries of a shared configuration and decides from them whether a TTS model
 * must be fetched again. Entries are keyed by the model name alone and by the name plus
 * "-model-version" or "-hash". getAddConfigItem writes the three keys, getDeleteConfigItem lists
 * the same three for removal, and the two update checks read them back, so the key spellings must
 * agree in every method. Server replies are parsed into ModelUrlQueryResponse, and only the first
 * ModelUrl in data is read. All entries go to the config file named "tts".
 */
package com.huawei.hms.mlsdk.tts.download.strategy;

import com.huawei.hms.mlsdk.audio.AudioLog;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.ModelResponse;
import com.huawei.hms.mlsdk.model.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.mlsdk.tts.download.utils.ModelLevelUtils;
import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;
import com.huawei.hms.mlsdk.tts.engine.common.ModelUrl;
import com.huawei.hms.mlsdk.tts.engine.common.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager extends ModelConfigManagerStrategy {

    /**
     * Returns an empty map when the reply has no entries, so nothing is stored. For model name
     * "x", server name "n" and version "5", it yields x-model-version=5, x-hash=currentHash and
     * x=n-5.
     */
    @KeepTTS
    @Override
    public Map<String, String> getAddConfigItem(MLRemoteModel mlRemoteModel,
                                                String currentHash, ModelResponse response) {
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        ModelUrlQueryResponse modelQueryUrl = eventDataFormatter.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);

        if (modelQueryUrl.getData() == null || modelQueryUrl.getData().isEmpty()) {
            return Collections.emptyMap();
        }
        ModelUrl download = modelQueryUrl.getData().get(0);
        Map<String, String> configItemMap = new HashMap<>();
        configItemMap.put(mlRemoteModel.getModelName() + "-model-version", download.getModelVersion());
        configItemMap.put(mlRemoteModel.getModelName() + "-hash", currentHash);
        configItemMap.put(mlRemoteModel.getModelName(), download.getModelName() + "-" + download.getModelVersion());
        return configItemMap;

    }

    /**
     * Lists the same three keys that getAddConfigItem writes, so removal clears every entry kept
     * for the model.
     */
    @KeepTTS
    @Override
    public List<String> getDeleteConfigItem(MLRemoteModel mlRemoteModel) {
        List<String> removeKeys = new ArrayList<>();
        removeKeys.add(mlRemoteModel.getModelName());
        removeKeys.add(mlRemoteModel.getModelName() + "-model-version");
        removeKeys.add(mlRemoteModel.getModelName() + "-hash");
        return removeKeys;
    }

    /**
     * Takes the SHA-256 the server reports for the first entry. Returns null when data is null or
     * empty.
     */
    @KeepTTS
    @Override
    public String getOriginHash(MLRemoteModel mlRemoteModel, ModelResponse response) {
        String originHash;
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        ModelUrlQueryResponse modelQueryUrl = eventDataFormatter.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelQueryUrl.getData() != null && !modelQueryUrl.getData().isEmpty()) {
            originHash = modelQueryUrl.getData().get(0).getContentSha256();
        } else {
            originHash = null;
        }
        return originHash;
    }

    /**
     * Returns true, meaning download again, in four cases: the map is null or empty, the
     * "currentHash" entry is missing or empty, the stored "-hash" entry is missing or empty, or
     * the two hashes differ.
     */
    @KeepTTS
    @Override
    public boolean isModelFileNeedUpdate(MLRemoteModel mlRemoteModel, Map<String, String> configItem) {
        if (configItem == null || configItem.isEmpty()) {
            AudioLog.i("ConfigManager", "isModelFileNeedUpdate configItem invalid");
            return true;
        }
        String currentHash = configItem.get("currentHash");
        if (currentHash == null || currentHash.isEmpty()) {
            AudioLog.i("ConfigManager", "isModelFileNeedUpdate currentHash invalid");
            return true;
        }
        String originHash = configItem.get(mlRemoteModel.getModelName() + "-hash");
        if (originHash == null || originHash.isEmpty()) {
            AudioLog.i("ConfigManager", "isModelFileNeedUpdate originHash invalid");
            return true;
        }
        if (!originHash.equals(currentHash)) {
            return true;
        } else {
            // The hashes match, so fall back to comparing the stored version with the local model
            // level. This is a numeric comparison when the version parses as a number.
            String modelVersion = configItem.get(mlRemoteModel.getModelName() + "-model-version");
            // Example: a stored version "3" against local level 5 gives 3 < 5, so an update is
            // needed. A level of -1 from ModelLevelUtils makes any non-negative version count as
            // current.
            int localLevel = ModelLevelUtils.getModelLevel(mlRemoteModel.getModelName());
            try {
                return Long.parseLong(modelVersion.trim()) < localLevel;
            } catch (NumberFormatException e) {
                // A non-numeric version is compared as text, character by character, with the
                // level's decimal form.
                return modelVersion.compareTo(String.valueOf(localLevel)) < 0;
            }
        }
    }

    /**
     * Returns true when the map is empty, when the reply has no entries, or when the server's
     * version for the first entry differs from the stored "-model-version" value. A missing stored
     * value also counts as different, because equals(null) is false.
     */
    @KeepTTS
    @Override
    public boolean isModelVersionNeedUpdated(MLRemoteModel mlRemoteModel, ModelResponse response, Map<String, String> configItem) {
        if (configItem == null || configItem.isEmpty()) {
            AudioLog.i("ConfigManager", "isModelVersionNeedUpdated configItem invalid");
            return true;
        }
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        ModelUrlQueryResponse modelQueryUrl = eventDataFormatter.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelQueryUrl.getData() == null || modelQueryUrl.getData().isEmpty()) {
            AudioLog.i("ConfigManager", "isModelVersionNeedUpdated fromJson invalid");
            return true;
        }
        final ModelUrl download = modelQueryUrl.getData().get(0);
        final String modelVersion = configItem.get(mlRemoteModel.getModelName() + "-model-version");
        return !download.getModelVersion().equals(modelVersion);
    }

    @KeepTTS
    @Override
    public String getConfigFileName(MLRemoteModel mlRemoteModel) {
        // Every model shares this one file, so entries are told apart only by their model-name
        // prefix.
        return "tts";
    }
}

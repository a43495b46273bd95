/*
 * Maps a TTS model to local storage names: a folder under "tts", a file name built from model
 * name, current accuracy level and version, and a flag requesting that the downloaded archive be
 * unpacked. The version comes either from the "-model-version" config entry that ConfigManager
 * writes or from a downloaded file name.
 */
package com.huawei.hms.mlsdk.tts.download.strategy;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.audio.AccuracyLevels;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

import java.io.File;
import java.util.Map;

public class FileManager extends ModelFileManagerStrategy {
    @KeepTTS
    @Override
    public String getModelFilePath(MLRemoteModel mlRemoteModel, Map<String, String> map) {
        return "tts-" + mlRemoteModel.getModelName() + "-" + AccuracyLevels.getAccuracyLevel() +
                "-" +
                map.get(mlRemoteModel.getModelName() + "-model-version");
    }

    /**
     * "zh-female" gives the folder "tts" + separator + "zh". A name with no dash stays directly in
     * "tts".
     */
    @KeepTTS
    @Override
    public String getModelFolderPath(MLRemoteModel mlRemoteModel) {
        String modelName = mlRemoteModel.getModelName();
        String[] modelSplit = modelName.split("-");
        if (modelSplit.length < 2) {
            return "tts";
        } else {
            return "tts" + File.separator + modelSplit[0];
        }
    }

    /**
     * Expects at least six dash-separated parts and uses the sixth, with ".zip" cut off, as the
     * version. For example, "a-b-c-d-e-7.zip" gives "7". With fewer parts it returns "tts".
     */
    @KeepTTS
    @Override
    public String getModelFilePath(MLRemoteModel mlRemoteModel, String filename) {
        SmartLog.i("FileManager", "getModelFilePath: " + filename);
        String[] strSplit = filename.split("-");
        if (strSplit.length < 6) {
            return "tts";
        }
        String name = strSplit[5];
        return "tts-" + mlRemoteModel.getModelName() + "-" + AccuracyLevels.getAccuracyLevel() +
                "-" +
                name.substring(0, name.lastIndexOf(".zip"));
    }

    @KeepTTS
    @Override
    public boolean isNeedUnCompress() {
        return true;
    }
}

/*
 * Identifies a downloadable offline speaker model by speaker name alone. The name decides
 * equality, the hash code and the lowercase model name. Each instance also carries its own
 * download, config and file strategy objects, which it returns through the overridden
 * MLRemoteModel getters. Instances are made through Factory, since the constructor is private.
 */
package com.huawei.hms.mlsdk.tts;

import android.text.TextUtils;

import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.mlsdk.model.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.mlsdk.tts.download.strategy.ConfigManager;
import com.huawei.hms.mlsdk.tts.download.strategy.DownloadManager;
import com.huawei.hms.mlsdk.tts.download.strategy.FileManager;
import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

import java.util.Locale;
import java.util.Objects;

/**
 * MLTtsLocalModel
 *
 * 本类描述可下载的离线发音人模型。
 */
public class MLTtsLocalModel extends MLRemoteModel {

    /**
     * 发音人名称
     */
    public String speakerName;

    /**
     * 模型下载策略
     */
    public ModelDownloadStrategy modelDownloadStrategy = new DownloadManager();

    /**
     * 模型配置策略
     */
    public ModelConfigManagerStrategy modelConfigManagerStrategy = new ConfigManager();

    /**
     * 模型文件管理策略
     */
    public ModelFileManagerStrategy modelFileManagerStrategy = new FileManager();

    /**
     * equals()
     * @param obj obj
     * @return boolean
     */
    @KeepTTS
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MLTtsLocalModel)) {
            return false;
        }
        MLTtsLocalModel other = (MLTtsLocalModel)obj;
        // Two models are equal only when this one has a non-null name matching the other's; a
        // model with a null name equals nothing but itself, not even another null-named model.
        return this.speakerName != null
            ? TextUtils.equals(this.speakerName, other.getSpeakerName())
            : false;
    }

    /**
     * getConfigStrategy()
     *
     * @return ModelConfigManagerStrategy
     */
    @KeepTTS
    @Override
    public ModelConfigManagerStrategy getConfigStrategy() {
        return modelConfigManagerStrategy;
    }

    /**
     * getDownloadStrategy()
     *
     * @return ModelDownloadStrategy
     */
    @KeepTTS
    @Override
    public ModelDownloadStrategy getDownloadStrategy() {
        return modelDownloadStrategy;
    }

    /**
     * getFileStrategy()
     *
     * @return ModelFileManagerStrategy
     */
    @KeepTTS
    @Override
    public ModelFileManagerStrategy getFileStrategy() {
        return modelFileManagerStrategy;
    }

    /**
     * getModelName()
     *
     * @return ModelName
     */
    @KeepTTS
    @Override
    public String getModelName() {
        // Lowercases with an English locale so the result does not depend on the device locale; a
        // speaker named Anna gives the model name anna.
        return speakerName.toLowerCase(Locale.ENGLISH);
    }

    /**
     * 获取发音人名称
     * @return speakerName
     */
    @KeepTTS
    public String getSpeakerName() {
        return speakerName;
    }

    /**
     * hashCode()
     * @return int
     */
    @KeepTTS
    @Override
    public int hashCode() {
        // Hashes the name only, in line with equals; a null name hashes to 0.
        return Objects.hashCode(speakerName);
    }

    /**
     * Private, so Factory.create is the only way to build a model.
     */
    private MLTtsLocalModel(String speakerName) {
        this.speakerName = speakerName;
    }

    /**
     * MLTtsLocalModel的工厂类<br>
     * {@link #Factory(String)} 用于创建MLTtsLocalModel.Factory的实例对象。
     * @see MLTtsLocalModel.Factory
     */
    public static class Factory {

        /**
         * speakerName
         */
        public String speakerName;

        /**
         * 创建MLTtsLocalModel.Factory构造器方法。
         * @param speakerName 发音人名称
         */
        @KeepTTS
        public Factory(String speakerName) {
            this.speakerName = speakerName;
        }

        /**
         * MLTtsLocalModel.Factory中的构建方法。
         * @return MLTtsLocalModel
         */
        @KeepTTS
        public MLTtsLocalModel create() {
            // Each call builds a new model with fresh strategy objects; all models from one
            // Factory with a non-null name compare equal.
            return new MLTtsLocalModel(this.speakerName);
        }
    }
}

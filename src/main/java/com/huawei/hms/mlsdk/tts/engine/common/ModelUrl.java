/*
 * Describes one model entry from the model query reply: where to download it, its name, version,
 * SHA-256, size and related attributes. ConfigManager and DownloadManager read these entries from
 * ModelUrlQueryResponse.data, in every case the first one. They use the version, name, URL and
 * hash to build config keys, archive names and update decisions.
 */
package com.huawei.hms.mlsdk.tts.engine.common;

import com.huawei.hms.mlsdk.audio.MessageBuilder;
import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

/**
 * Every field is a string, size included. Each field is public and also reachable through a getter
 * and a setter.
 */
@KeepTTS
public class ModelUrl {

    /**
     * 模型文件的hash值
     */
    public String contentSha256;

    /**
     * 模型文件的下载地址
     */
    public String downloadUrl;

    /**
     * 模型语言
     */
    public String language;

    /**
     * 音质等级
     */
    public String modelAccuracyLevel;

    /**
     * 模型名称
     */
    public String modelName;

    /**
     * 模型下载文件大小
     */
    public String modelSize;

    /**
     * 模型所处环境来源
     */
    public String modelSource;

    /**
     * 模型版本号
     */
    public String modelVersion;

    /**
     * 签名
     */
    public String signature;

    /**
     * The only constructor sets name and version. The other fields stay null until set.
     */
    public ModelUrl(String modelName, String modelVersion) {
        this.modelName = modelName;
        this.modelVersion = modelVersion;
    }

    /**
     * ConfigManager.getOriginHash returns this as the server-side hash of the model file.
     */
    public String getContentSha256() {
        return contentSha256;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLanguage() {
        return language;
    }

    public String getModelAccuracyLevel() {
        return modelAccuracyLevel;
    }

    /**
     * DownloadManager uses this in the archive name and in the getHaField tag, and ConfigManager
     * joins it with the version into the value stored under the plain model-name key.
     */
    public String getModelName() {
        return modelName;
    }

    public String getModelSize() {
        return modelSize;
    }

    public String getModelSource() {
        return modelSource;
    }

    /**
     * Stored as the "-model-version" config value and placed in archive names such as
     * "name-version.zip".
     */
    public String getModelVersion() {
        return modelVersion;
    }

    public String getSignature() {
        return signature;
    }

    public void setContentSha256(String contentSha256) {
        this.contentSha256 = contentSha256;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModelAccuracyLevel(String modelAccuracyLevel) {
        this.modelAccuracyLevel = modelAccuracyLevel;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelSize(String modelSize) {
        this.modelSize = modelSize;
    }

    public void setModelSource(String modelSource) {
        this.modelSource = modelSource;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        // Each value is written along with the label of the next field. modelSize is appended last
        // and closes the quote and the brace.
        final StringBuilder sb = MessageBuilder.start("ModelUrl{modelName='");
        MessageBuilder.append(sb, modelName, '\'', ", language='");
        MessageBuilder.append(sb, language, '\'', ", modelAccuracyLevel='");
        MessageBuilder.append(sb, modelAccuracyLevel, '\'', ", modelVersion='");
        MessageBuilder.append(sb, modelVersion, '\'', ", downloadUrl='");
        MessageBuilder.append(sb, downloadUrl, '\'', ", signature='");
        MessageBuilder.append(sb, signature, '\'', ", contentSha256='");
        MessageBuilder.append(sb, contentSha256, '\'', ", modelSource='");
        MessageBuilder.append(sb, modelSource, '\'', ", modelSize='");
        sb.append(modelSize).append('\'').append('}');
        return sb.toString();
    }
}

/*
 * Carries the details of one speaker model: names, description, language, model accuracy, size,
 * source, version, sample rate, signature and a download location. Every field is a public String
 * with plain accessors that neither check nor convert values, so unset fields read as null.
 */
package com.huawei.hms.mlsdk.tts.model;

import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

@KeepTTS
public class SpeakerInfo {
    public String description;

    public String downloadUrl;

    /**
     * Set independently of the language of any enclosing LanguageInfo, and nothing here keeps the
     * two equal.
     */
    public String language;

    public String modelAccuracyLevel;

    public String modelName;

    /**
     * Held as text, not a number, so any size arithmetic needs the caller to parse it first.
     */
    public String modelSize;

    public String modelSource;

    public String modelVersion;

    public String name;

    /**
     * Also text, so a caller needing a numeric rate must parse it and handle a non-numeric value
     * itself.
     */
    public String sampleRate;

    /**
     * Stored as given, and this class does not compute it or check it against any other field.
     */
    public String signature;

    public String getDescription() {
        return this.description;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getModelAccuracyLevel() {
        return this.modelAccuracyLevel;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getModelSize() {
        return this.modelSize;
    }

    public String getModelSource() {
        return this.modelSource;
    }

    public String getModelVersion() {
        return this.modelVersion;
    }

    public String getName() {
        return this.name;
    }

    public String getSampleRate() {
        return this.sampleRate;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

/*
 * Describes a module: its name, creator class name, framework, minimum APK version and the
 * languages it offers, each as a LanguageInfo holding its speakers. Fields are public and the
 * accessors read and write them directly with no checks, so a value never set stays null, or 0 for
 * minApkVersion.
 */
package com.huawei.hms.mlsdk.tts.model;

import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

import java.util.List;

@KeepTTS
public class ModuleInfoBean {

    public String creatorClassName;

    public String framework;

    public List<LanguageInfo> languages;

    public int minApkVersion;

    public String moduleName;

    public String getCreatorClassName() {
        return this.creatorClassName;
    }

    public String getFramework() {
        return this.framework;
    }

    public List<LanguageInfo> getLanguages() {
        return this.languages;
    }

    public int getMinApkVersion() {
        return this.minApkVersion;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public void setCreatorClassName(String creatorClassName) {
        this.creatorClassName = creatorClassName;
    }

    public void setFramework(String framework) {
        this.framework = framework;
    }

    /**
     * Stores the given list reference unchanged, and null is accepted.
     */
    public void setLanguages(List<LanguageInfo> languages) {
        this.languages = languages;
    }

    public void setMinApkVersion(int minApkVersion) {
        this.minApkVersion = minApkVersion;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}

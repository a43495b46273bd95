/*
 * Describes one speaker by language, name, description and optional model size. Identity rests on
 * language and name only, so equals and hashCode ignore the description and size. The engine
 * filters lists of these by language in getSpeaker.
 */
package com.huawei.hms.mlsdk.tts;

import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;

import java.util.Arrays;

/**
 * 发音人信息类，存储发音人名称、语言类型、描述信息和数据模型大小。
 */
@KeepTTS
public class MLTtsSpeaker {

    public String mLanguage;

    public String mName;

    public String mSpeakerDesc;

    public String mModelSize;

    /**
     * 构造器
     *
     * @param language 语言
     * @param name 名称
     * @param speakerDesc 发音人描述
     */
    public MLTtsSpeaker(String language, String name, String speakerDesc) {
        mLanguage = language;
        mName= name;
        mSpeakerDesc = speakerDesc;
    }

    /**
     * The model size argument comes before the description here, unlike the order in toString; the
     * three-argument constructor leaves model size null.
     */
    public MLTtsSpeaker(String language, String name, String mModelSize, String speakerDesc) {
        mLanguage = language;
        mName= name;
        this.mModelSize = mModelSize;
        mSpeakerDesc = speakerDesc;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MLTtsSpeaker)) {
            return false;
        }
        MLTtsSpeaker speaker = (MLTtsSpeaker) obj;
        // Two speakers with the same language and name but different descriptions or sizes compare
        // equal.
        return (this.mLanguage.equals(speaker.getLanguage()))
                && (this.mName.equals(speaker.getName()));
    }

    /**
     * 获取发音人语言
     *
     * @return language
     */
    public String getLanguage() {
        return mLanguage;
    }

    public String getModelSize() {
        return mModelSize;
    }

    /**
     * 获取发音人名称
     *
     * @return name
     */
    public String getName() {
        return mName;
    }

    /**
     * 获取发音人描述信息
     *
     * @return speakerDesc
     */
    public String getSpeakerDesc() {
        return mSpeakerDesc;
    }

    @Override
    public int hashCode() {
        // Combines language and name in that order, consistent with equals.
        return Arrays.hashCode(new Object[]{mLanguage, mName});
    }

    @Override
    public String toString() {
        return "MLTtsSpeaker{" +
                "language='" + mLanguage + '\'' +
                ", mName='" + mName + '\'' +
                ", speakerDesc='" + mSpeakerDesc + '\'' +
                ", modelSize='" + mModelSize  + '\'' +
                '}';
    }
}

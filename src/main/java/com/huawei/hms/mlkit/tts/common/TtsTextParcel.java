/*
 * Bundles one text-to-speech request, a task id with its language, speaker and text, into a
 * mutable value that crosses Binder as four numbered string fields. Callers can build it with the
 * four-argument constructor or with the empty one plus setters. Either way, the Parcel constructor
 * and writeToParcel use ids 2 to 5 in the order taskId, language, speaker, text, and those ids
 * must match on both sides.
 */
package com.huawei.hms.mlkit.tts.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * TtsTextParcel
 */
public class TtsTextParcel extends AbstractSafeParcelable {

    /**
     * taskId
     */
    public String taskId;

    /**
     * language
     */
    public String language;

    /**
     * Speaker
     */
    public String speaker;

    /**
     * text
     */
    public String text;

    /**
     * get taskId
     *
     * @return
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * set
     *
     * @param taskId param
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * get language
     *
     * @return
     */
    public String getLanguage() {
        return language;
    }

    /**
     * set language
     *
     * @param language param
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * get speaker
     *
     * @return
     */
    public String getSpeaker() {
        return speaker;
    }

    /**
     * set speaker
     *
     * @param speaker param
     */
    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    /**
     * get text
     *
     * @return
     */
    public String getText() {
        return text;
    }

    /**
     * set text
     *
     * @param text param
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * TtsTextParcel
     *
     * @param taskId
     * @param language
     * @param speaker
     * @param text
     */
    public TtsTextParcel(String taskId, String language, String speaker, String text) {
        // Stores each string as given; none is checked for null or empty, and the setters behave
        // the same way.
        this.taskId = taskId;
        this.language = language;
        this.speaker = speaker;
        this.text = text;
    }

    /**
     * TtsTextParcel
     */
    public TtsTextParcel() {

    }

    /**
     * CREATOR
     */
    public static final Parcelable.Creator<TtsTextParcel> CREATOR = new Creator<TtsTextParcel>() {
        // Called when a TtsTextParcel is unmarshalled; it delegates to the Parcel constructor so
        // that all field mapping lives in one place.
        @Override
        public TtsTextParcel createFromParcel(Parcel source) {
            return new TtsTextParcel(source);
        }

        @Override
        public TtsTextParcel[] newArray(int size) {
            return new TtsTextParcel[size];
        }
    };

    /**
     * Reads ids 2 to 5 into taskId, language, speaker and text; swapping two ids in only this
     * method or only writeToParcel would silently exchange those fields.
     */
    public TtsTextParcel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);
        this.taskId = parcelReader.createString(2, null);
        this.language = parcelReader.createString(3, null);
        this.speaker = parcelReader.createString(4, null);
        this.text = parcelReader.createString(5, null);
        parcelReader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        // start must be handed back to finishObjectHeader after the fourth string is written, so
        // all four writes sit between the two calls.
        int start = parcelWriter.beginObjectHeader();

        parcelWriter.writeString(2, this.taskId, false);
        parcelWriter.writeString(3, this.language, false);
        parcelWriter.writeString(4, this.speaker, false);
        parcelWriter.writeString(5, this.text, false);
        parcelWriter.finishObjectHeader(start);
    }

}

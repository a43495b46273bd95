/*
 * Holds synthesis settings (person, language, speed, volume, pitch, two paths and an extra Bundle)
 * and moves them across Binder as numbered fields. The Parcel constructor reads ids 2 through 9
 * with the same id-to-field mapping that writeToParcel writes. Adding or renumbering a field means
 * changing both methods together.
 */
package com.huawei.hms.mlkit.tts.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * TtsOptionsParcel
 */
public class TtsOptionsParcel extends AbstractSafeParcelable {
    /**
     * person
     */
    public String person = null;

    /**
     * language
     */
    public String language = null;

    /**
     * speed
     */
    public float speed = 5;

    /**
     * volume
     */
    public float volume = 5;

    /**
     * pitch
     */
    public float pitch = 5;

    /**
     * frontPath
     */
    public String frontPath;

    /**
     * backPath
     */
    public String backPath;

    /**
     * CREATOR
     */
    public static final Parcelable.Creator<TtsOptionsParcel> CREATOR = new Parcelable.Creator<TtsOptionsParcel>() {
        @Override
        public TtsOptionsParcel createFromParcel(Parcel source) {
            return new TtsOptionsParcel(source);
        }

        @Override
        public TtsOptionsParcel[] newArray(int size) {
            return new TtsOptionsParcel[size];
        }
    };

    /**
     * extra options
     */
    public Bundle bundle;

    /**
     * TtsOptionsParcel
     *
     * @param bundle
     * @param person
     * @param language
     * @param speed
     * @param volume
     * @param pitch
     * @param frontPath
     * @param backPath
     */
    public TtsOptionsParcel(Bundle bundle, String person, String language, float speed, float volume, float pitch,
        String frontPath, String backPath) {
        // Stores each argument as given, with no range checks on speed, volume or pitch and no
        // copy of the Bundle.
        this.bundle = bundle;
        this.person = person;
        this.language = language;
        this.speed = speed;
        this.volume = volume;
        this.pitch = pitch;
        this.frontPath = frontPath;
        this.backPath = backPath;
    }

    /**
     * TtsOptionsParcel
     *
     * @param in param
     */
    public TtsOptionsParcel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);

        // Ids must stay aligned with writeToParcel: 2 is the Bundle, 3 person, 4 language, 5
        // speed, 6 volume, 7 pitch, 8 frontPath and 9 backPath in both methods.
        this.bundle = parcelReader.readBundle(2, null);
        this.person = parcelReader.createString(3, null);
        this.language = parcelReader.createString(4, null);
        // The second argument 5 repeats the field initializer's value, and the same holds for
        // volume and pitch below.
        this.speed = parcelReader.readFloat(5, 5);
        this.volume = parcelReader.readFloat(6, 5);
        this.pitch = parcelReader.readFloat(7, 5);
        this.frontPath = parcelReader.createString(8, null);
        this.backPath = parcelReader.createString(9, null);
        parcelReader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        // start is handed to finishObjectHeader once all eight fields are written; every field
        // write must come between the two calls.
        int start = parcelWriter.beginObjectHeader();

        parcelWriter.writeBundle(2, this.bundle, true);
        parcelWriter.writeString(3, this.person, false);
        parcelWriter.writeString(4, this.language, false);
        parcelWriter.writeFloat(5, this.speed);
        parcelWriter.writeFloat(6, this.volume);
        parcelWriter.writeFloat(7, this.pitch);
        parcelWriter.writeString(8, this.frontPath, false);
        parcelWriter.writeString(9, this.backPath, false);
        parcelWriter.finishObjectHeader(start);
    }
}

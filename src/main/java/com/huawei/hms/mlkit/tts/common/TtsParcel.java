/*
 * Carries one chunk of PCM audio across Binder: the byte array, a start and end index into it, and
 * a flag marking the final chunk. It is the payload of IRemoteTtsCallback.callbackFromAPK. Its
 * four fields travel under ids 2 to 5, which the Parcel constructor and writeToParcel must keep in
 * step.
 */
package com.huawei.hms.mlkit.tts.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * Aidl Parcel
 */
public class TtsParcel extends AbstractSafeParcelable {
    /**
     * PCM byte[]
     */
    public final byte[] pcm;
    /**
     * start index of pcm
     */
    public final int rangeStart;

    /**
     * end index of pcm
     */
    public final int rangeEnd;

    /**
     * true ,last pcm ;false, not last pcm.
     */
    public final boolean isEnd;

    /**
     * CREATOR
     */
    public static final Parcelable.Creator<TtsParcel> CREATOR = new Creator<TtsParcel>() {
        @Override
        public TtsParcel createFromParcel(Parcel in) {
            return new TtsParcel(in);
        }

        @Override
        public TtsParcel[] newArray(int size) {
            return new TtsParcel[size];
        }
    };

    /**
     * TtsParcel
     *
     * @param pcm
     * @param rangeStart
     * @param rangeEnd
     * @param isEnd
     */
    public TtsParcel(byte[] pcm, int rangeStart, int rangeEnd, boolean isEnd) {
        // Keeps the caller's array reference rather than a copy, and does not check that
        // rangeStart and rangeEnd fall within the array.
        this.pcm = pcm;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.isEnd = isEnd;
    }

    /**
     * TtsParcel
     *
     * @param in param
     */
    public TtsParcel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);
        // Reads ids 2 to 5 in the same mapping writeToParcel writes them; the second arguments
        // mirror each field's type, null for the array, 0 for the indexes and false for isEnd.
        this.pcm = parcelReader.createByteArray(2, null);
        this.rangeStart = parcelReader.readInt(3, 0);
        this.rangeEnd = parcelReader.readInt(4, 0);
        this.isEnd = parcelReader.readBoolean(5, false);
        parcelReader.finish();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelWriter parcelWriter = new ParcelWriter(out);
        int start = parcelWriter.beginObjectHeader();
        // The whole array is written, not only the slice from rangeStart to rangeEnd, so the
        // receiver gets both the bytes and the indexes.
        parcelWriter.writeByteArray(2, this.pcm, false);
        parcelWriter.writeInt(3, this.rangeStart);
        parcelWriter.writeInt(4, this.rangeEnd);
        parcelWriter.writeBoolean(5, this.isEnd);
        parcelWriter.finishObjectHeader(start);
    }
}

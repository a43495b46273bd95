/*
 * Carries a list of strings across Binder as a single field under id 2, written by writeToParcel
 * and read back by the Parcel constructor through ParcelWriter and ParcelReader.
 */
package com.huawei.hms.mlkit.tts.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * TtsCancelParcel
 */
public class TtsCancelParcel extends AbstractSafeParcelable {
    /**
     * CREATOR
     */
    public static final Parcelable.Creator<TtsCancelParcel> CREATOR = new Parcelable.Creator<TtsCancelParcel>() {
        @Override
        public TtsCancelParcel createFromParcel(Parcel source) {
            return new TtsCancelParcel(source);
        }

        @Override
        public TtsCancelParcel[] newArray(int size) {
            return new TtsCancelParcel[size];
        }
    };

    /**
     * cancel List
     */
    public List<String> cancelList = new ArrayList<>();

    /**
     * TtsCancelParcel
     */
    public TtsCancelParcel() {

    }

    /**
     * TtsCancelParcel
     *
     * @param in param
     */
    public TtsCancelParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        // The id 2 must match writeStringList in writeToParcel; the list read here replaces the
        // empty default list.
        this.cancelList = reader.createStringList(2, null);
        reader.finish();
    }

    /**
     * TtsCancelParcel
     *
     * @param cancelList param
     */
    public TtsCancelParcel(List<String> cancelList) {
        // Keeps the caller's list reference as is, so later changes to that list show up in this
        // parcel.
        this.cancelList = cancelList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        // The start value from beginObjectHeader has to be handed back to finishObjectHeader after
        // the list is written.
        int start = writer.beginObjectHeader();
        writer.writeStringList(2, cancelList, false);
        writer.finishObjectHeader(start);
    }
}

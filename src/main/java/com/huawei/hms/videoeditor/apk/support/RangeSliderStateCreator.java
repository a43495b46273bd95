/*
 * Parcelable creator that rebuilds a RangeSlider.RangeSliderState from a Parcel and allocates
 * typed arrays for Android's parceling.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.slider.RangeSlider;

public final class RangeSliderStateCreator implements Parcelable.Creator<RangeSlider.RangeSliderState> {
    @Override
    public RangeSlider.RangeSliderState createFromParcel(Parcel in) {
        return new RangeSlider.RangeSliderState(in, null);
    }

    @Override
    public RangeSlider.RangeSliderState[] newArray(int size) {
        return new RangeSlider.RangeSliderState[size];
    }
}

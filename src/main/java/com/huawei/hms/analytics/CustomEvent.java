/*
 * Carries one event's name, id and Bundle of parameters across Binder as a Parcelable.
 * writeToParcel and readFromParcel use the same order (name, then id, then params). The private
 * Parcel constructor that CREATOR calls relies on that order.
 */
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CustomEvent implements Parcelable {

    /**
     * createFromParcel and newArray delegate to the typed helpers above them. HiAnalyticsCallback
     * rebuilds event lists through this creator.
     */
    public static final Parcelable.Creator<CustomEvent> CREATOR = new Parcelable.Creator() {
        public CustomEvent parseParcel(Parcel parcel) {
            return new CustomEvent(parcel);
        }

        public CustomEvent[] createArray(int size) {
            return new CustomEvent[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    public String eventName;

    public String eventId;

    public Bundle params;

    public CustomEvent() {
    }

    private CustomEvent(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, because changing only
     * one side would shift every later field.
     */
    public void readFromParcel(Parcel parcel) {
        this.eventName = parcel.readString();
        this.eventId = parcel.readString();
        this.params = parcel.readBundle();
    }

    public String getEventId() {
        return eventId;
    }

    public Bundle getParams() {
        return params;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.eventName);
        parcel.writeString(this.eventId);
        parcel.writeBundle(this.params);
    }
}

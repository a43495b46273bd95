/*
 * Holds the app id, collect URL and event names that HiAnalyticsService.upload sends across
 * Binder, written and read in that order. events starts as an empty array. setEvents stores a
 * clone and getEvents returns a clone, so a caller's array and the stored one can't change each
 * other through these methods.
 */
package com.huawei.hms.analytics;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadInfo implements Parcelable {
    public static final Parcelable.Creator<UploadInfo> CREATOR = new Parcelable.Creator() {
        public UploadInfo parseParcel(Parcel parcel) {
            return new UploadInfo(parcel);
        }

        public UploadInfo[] createArray(int size) {
            return new UploadInfo[size];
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

    public String appId;

    public String collectUrl;

    public String[] events = new String[0];

    public UploadInfo() {
    }

    private UploadInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * The read order must match writeToParcel: appId, collectUrl, then events.
     */
    public void readFromParcel(Parcel parcel) {
        this.appId = parcel.readString();
        this.collectUrl = parcel.readString();
        this.events = parcel.createStringArray();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEvents(String[] events) {
        // A null argument is ignored and keeps the previous array, so this setter never makes
        // events null.
        if (events != null) {
            this.events = events.clone();
        }
    }

    public String getCollectUrl() {
        return this.collectUrl;
    }

    public void setCollectUrl(String collectUrl) {
        this.collectUrl = collectUrl;
    }

    public String[] getEvents() {
        // A fresh clone is returned on every call, so changing the result leaves this object
        // unchanged.
        return this.events.clone();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order (appId, collectUrl, events) must stay in step with readFromParcel, which the
     * CREATOR-driven constructor uses on the receiving side.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.appId);
        parcel.writeString(this.collectUrl);
        parcel.writeStringArray(this.events);
    }
}

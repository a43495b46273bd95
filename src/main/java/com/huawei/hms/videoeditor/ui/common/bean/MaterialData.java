/*
 * Carries one chosen media file between screens as a Parcelable. The Parcel constructor and
 * writeToParcel handle the same four fields in the same order. isVideo decides from the MIME
 * prefix which draft asset type getTypeAsset reports.
 */
package com.huawei.hms.videoeditor.ui.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;

/**
 * Media chosen for one editable slot of a template: its file, type and length, and the length the slot
 * uses of it (validDuration, ms).
 */
public class MaterialData implements Parcelable {
    private String path;

    private String mimeType;

    private long duration;

    private long validDuration;

    public MaterialData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: path, mimeType, duration,
     * validDuration. Adding a field means changing both methods, or later values are read from the
     * wrong bytes.
     */
    protected MaterialData(Parcel in) {
        path = in.readString();
        mimeType = in.readString();
        duration = in.readLong();
        validDuration = in.readLong();
    }

    /**
     * Lets Android rebuild instances from a Parcel, for example after they travel in an Intent or
     * Bundle.
     */
    public static final Creator<MaterialData> CREATOR = new Creator<MaterialData>() {
        @Override
        public MaterialData createFromParcel(Parcel in) {
            return new MaterialData(in);
        }

        @Override
        public MaterialData[] newArray(int size) {
            return new MaterialData[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getValidDuration() {
        return validDuration;
    }

    public void setValidDuration(long validDuration) {
        this.validDuration = validDuration;
    }

    public boolean isVideo() {
        // A null MIME type or one like image/jpeg counts as not video, while video/mp4 counts as
        // video.
        return mimeType != null && mimeType.startsWith("video/");
    }

    /**
     * The draft asset type of the media: HVEDataSettings.TYPE_ASSET_VIDEO (104) for a video, else
     * TYPE_ASSET_IMAGE (102).
     */
    public int getTypeAsset() {
        return isVideo() ? HVEDataSettings.TYPE_ASSET_VIDEO : HVEDataSettings.TYPE_ASSET_IMAGE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeLong(validDuration);
    }
}

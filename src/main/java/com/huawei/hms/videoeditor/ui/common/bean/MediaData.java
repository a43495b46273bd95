/*
 * Describes one media-store picture or video for the picker and carries it between screens as a
 * Parcelable. Equality and hashing use only the path and the selection index. So the same file at
 * another place in the selection is a different value, and name, size, size in pixels and duration
 * play no part.
 */
package com.huawei.hms.videoeditor.ui.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A picture or video of the device's media store, with its place (1-based index, 0 = not picked) in the
 * current selection.
 */
public class MediaData implements Parcelable {
    private String path;

    private String name;

    private String mimeType;

    private long size;

    private long duration;

    private int width;

    private int height;

    private int index;

    public MediaData() {
    }

    /**
     * Reads the eight fields in the order writeToParcel writes them; both sides must change
     * together, or fields receive each other's values.
     */
    protected MediaData(Parcel in) {
        path = in.readString();
        name = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        index = in.readInt();
    }

    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Index takes part in equals and hashCode, so changing it while the item is in a HashSet or is
     * a HashMap key leaves it in the wrong bucket.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A null MIME type counts as not video.
     */
    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal only when both path and index agree: the same path with index 2 and
        // with index 0 do not match. A lookup by a copy therefore needs the current index.
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaData)) {
            return false;
        }
        MediaData other = (MediaData) o;
        return index == other.index && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal items always share a hash; changing
        // one method means changing the other.
        return Objects.hash(path, index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(index);
    }
}

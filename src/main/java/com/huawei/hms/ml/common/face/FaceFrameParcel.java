/*
 * Describes one image frame for face detection and moves it across a Parcel: id, format, size,
 * rotation, a timestamp, pixel data as raw bytes or a Bitmap, and a continuous-mode value. Plain
 * setters and getters give access to each field. writeToParcel and the Parcel constructor use
 * matching field ids 2 to 10 inside an object header. toString prints only the scalar metadata.
 */
package com.huawei.hms.ml.common.face;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

import java.util.Locale;

public class FaceFrameParcel extends AbstractSafeParcelable {
    public int frameId;

    public int format;

    public int height;

    public int width;

    public int rotation;

    public long timestampMillis;

    public byte[] bytes;

    public int continuousMode;

    public Bitmap bitmap;

    public static final Parcelable.Creator<FaceFrameParcel> CREATOR = new Parcelable.Creator<FaceFrameParcel>() {
        public FaceFrameParcel createFromParcel(Parcel in) {
            return new FaceFrameParcel(in);
        }

        public FaceFrameParcel[] newArray(int size) {
            return new FaceFrameParcel[size];
        }
    };

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setContinuousMode(int continuousMode) {
        this.continuousMode = continuousMode;
    }

    public int getContinuousMode() {
        return continuousMode;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public void setTimestampMillis(long timestamp) {
        this.timestampMillis = timestamp;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    /**
     * Null becomes an empty array, so bytes set through here are never null; a non-null array is
     * kept as is, not copied.
     */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes != null ? bytes : new byte[0];
    }

    /**
     * A frame read from a Parcel can still hold null, because createByteArray is given null as its
     * fallback; this getter turns that into an empty array and otherwise returns the stored array
     * itself.
     */
    public byte[] getBytes() {
        return this.bytes == null ? new byte[0] : this.bytes;
    }

    public FaceFrameParcel() {
    }

    /**
     * Fields are read by id, not position; bytes and bitmap fall back to null, the numeric fields
     * to 0.
     */
    public FaceFrameParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        frameId = reader.readInt(2, 0);
        format = reader.readInt(3, 0);
        height = reader.readInt(4, 0);
        width = reader.readInt(5, 0);
        rotation = reader.readInt(6, 0);
        timestampMillis = reader.readLong(7, 0L);
        bytes = reader.createByteArray(8, null);
        continuousMode = reader.readInt(9, 0);
        bitmap = reader.readParcelable(10, Bitmap.CREATOR, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter writer = new ParcelWriter(dest);
        int mark = writer.beginObjectHeader();
        writer.writeInt(2, this.frameId);
        writer.writeInt(3, this.format);
        writer.writeInt(4, this.height);
        writer.writeInt(5, this.width);
        writer.writeInt(6, this.rotation);
        writer.writeLong(7, this.timestampMillis);
        writer.writeByteArray(8, this.bytes, false);
        writer.writeInt(9, this.continuousMode);
        writer.writeParcelable(10, this.bitmap, flags, false);
        writer.finishObjectHeader(mark);
    }

    /**
     * Byte data, bitmap and continuousMode are left out. Locale.ROOT keeps the digits the same on
     * any device locale; frameId 1, format 2, height 480, width 640, rotation 0 and timestamp 1000
     * print as "frameId=1, format=2, height=480, width=640, rotation=0, timestampMillis=1000".
     */
    @Override
    public String toString() {
        return String.format(Locale.ROOT,
                "frameId=%d, format=%d, height=%d, width=%d, rotation=%d, timestampMillis=%d",
                frameId, format, height, width, rotation, timestampMillis);
    }
}

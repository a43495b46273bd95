/*
 * Carries one camera frame or bitmap for object detection across a Parcel, holding raw pixel
 * bytes, frame size, rotation, format, visible area and an optional Bitmap. Instances come only
 * from the nested Builder, whose setters are chained before build(), or from the Parcel
 * constructor that CREATOR calls. writeToParcel and the Parcel constructor must agree on the
 * numeric field ids 2 through 9, since each value is stored under its id and read back by that
 * same id.
 */
package com.huawei.hms.ml.common.object;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

import java.util.Arrays;

public class ObjectDetectorFrameParcel implements Parcelable
{
    public byte[] bytes;

    public int width;

    public int height;

    public int rotation;

    public int format;

    public int visibleWidth;

    public int visibleHeight;

    public Bitmap bitmap;

    /**
     * Private, so callers go through Builder.build() or the Parcel constructor; the arguments are
     * stored as given, so the byte array and Bitmap are shared with the Builder that passed them.
     */
    private ObjectDetectorFrameParcel(byte[] bytes, int width, int height, int rotation, int format, int visibleWidth,
            int visibleHeight, Bitmap bitmap)
    {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.bitmap = bitmap;
    }

    /**
     * Collects frame settings through chained setters; any field never set stays at 0 or null when
     * build() runs.
     */
    public static class Builder
    {
        public int width;

        public int height;

        public int rotation;

        public int format;

        public byte[] bytes;

        public int visibleWidth;

        public int visibleHeight;

        public Bitmap bitmap;

        public Builder() {}

        public Builder setBitmap(Bitmap bitmap)
        {
            this.bitmap = bitmap;
            return this;
        }

        /**
         * Stores a copy of the array, so later changes to the caller's buffer do not reach the
         * built parcel; passing null clears any bytes set before.
         */
        public Builder setBytes(byte[] bytes) {
            if (bytes != null) {
                this.bytes = Arrays.copyOf(bytes, bytes.length);
                return this;
            }
            this.bytes = null;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setVisibleWidth(int visibleWidth) {
            this.visibleWidth = visibleWidth;
            return this;
        }

        public Builder setVisibleHeight(int visibleHeight) {
            this.visibleHeight = visibleHeight;
            return this;
        }

        /**
         * Each call creates a new parcel from the current fields, so one Builder can produce
         * several frames that all share its copied byte array and its Bitmap.
         */
        public ObjectDetectorFrameParcel build()
        {
            return new ObjectDetectorFrameParcel(this.bytes, this.width, this.height, this.rotation, this.format,
                this.visibleWidth, this.visibleHeight, this.bitmap);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // The object header opened here is closed by finishObjectHeader with the returned
        // position, so every field write must sit between the two calls.
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int header = parcelWriter.beginObjectHeader();
        parcelWriter.writeByteArray(2, this.bytes, false);
        parcelWriter.writeInt(3, this.width);
        parcelWriter.writeInt(4, this.height);
        parcelWriter.writeInt(5, this.rotation);
        parcelWriter.writeInt(6, this.format);
        parcelWriter.writeInt(7, this.visibleWidth);
        parcelWriter.writeInt(8, this.visibleHeight);
        parcelWriter.writeParcelable(9, this.bitmap, flags, false);
        parcelWriter.finishObjectHeader(header);
    }

    public static final Parcelable.Creator<ObjectDetectorFrameParcel> CREATOR = new Parcelable.Creator<ObjectDetectorFrameParcel>() {
        @Override
        public ObjectDetectorFrameParcel createFromParcel(Parcel source) {
            return new ObjectDetectorFrameParcel(source);
        }

        @Override
        public ObjectDetectorFrameParcel[] newArray(int size) {
            return new ObjectDetectorFrameParcel[size];
        }
    };

    public ObjectDetectorFrameParcel(Parcel in)
    {
        ParcelReader parcelReader = new ParcelReader(in);
        // Fields are read under the same ids used in writeToParcel, with null or 0 passed as the
        // fallback for a value that is not present.
        this.bytes = parcelReader.createByteArray(2, null);
        this.width = parcelReader.readInt(3, 0);
        this.height = parcelReader.readInt(4, 0);
        this.rotation = parcelReader.readInt(5, 0);
        this.format = parcelReader.readInt(6, 0);
        this.visibleWidth = parcelReader.readInt(7, 0);
        this.visibleHeight = parcelReader.readInt(8, 0);
        this.bitmap = parcelReader.readParcelable(9, Bitmap.CREATOR, null);
        parcelReader.finish();
    }
}

/*
 * Represents one recognized line of OCR text across a Parcel, with its text, confidence, Rect,
 * corner points and language plus its element list, block id, line number, vertical flag and
 * angle. It sits between TextBlockParcel, which lists lines, and ElementParcel, whose CREATOR
 * rebuilds the elements list. writeToParcel uses ids 2 to 11 and the Parcel constructor reads the
 * same ids in the same order, so a new field needs a fresh id on both sides.
 */
package com.huawei.hms.ml.common.ocr;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

import java.util.List;

public class LineParcel extends AbstractSafeParcelable
{
    public String text;

    public float confidence;

    public Rect lineRect;

    public List<Point> cornerPoints;

    public String language;

    public List<ElementParcel> elements;

    public int blockId;

    public int lineNum;

    public boolean vertical;

    public float angle;

    public String getText()
    {
        return text;
    }

    public float getConfidence()
    {
        return confidence;
    }

    public Rect getLineRect()
    {
        return lineRect;
    }

    public List<Point> getCornerPoints()
    {
        return cornerPoints;
    }

    public String getLanguage()
    {
        return language;
    }

    public List<ElementParcel> getElements()
    {
        return elements;
    }

    public int getBlockId()
    {
        return blockId;
    }

    public int getLineNum()
    {
        return lineNum;
    }

    public float getAngle()
    {
        return angle;
    }

    /**
     * Every argument is stored by reference; rect becomes lineRect and points becomes
     * cornerPoints.
     */
    public LineParcel(String text, float confidence, Rect rect, List<Point> points, String language,
                         List<ElementParcel> elements, int blockId, int lineNum, boolean vertical, float angle)
    {
        this.text = text;
        this.confidence = confidence;
        this.lineRect = rect;
        this.cornerPoints = points;
        this.language = language;
        this.elements = elements;
        this.blockId = blockId;
        this.lineNum = lineNum;
        this.vertical = vertical;
        this.angle = angle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int header = parcelWriter.beginObjectHeader();
        parcelWriter.writeString(2, this.text, false);
        parcelWriter.writeFloat(3, this.confidence);
        parcelWriter.writeParcelable(4, this.lineRect, flags, false);
        parcelWriter.writeTypedList(5, this.cornerPoints, false);
        parcelWriter.writeString(6, this.language, false);
        // Nested elements are written as a typed list, so each ElementParcel writes its own header
        // and fields inside this object's header.
        parcelWriter.writeTypedList(7, this.elements, false);
        parcelWriter.writeInt(8, this.blockId);
        parcelWriter.writeInt(9, this.lineNum);
        // The vertical flag is stored as a boolean under id 10 and read back with false as the
        // fallback.
        parcelWriter.writeBoolean(10, this.vertical);
        parcelWriter.writeFloat(11, this.angle);
        parcelWriter.finishObjectHeader(header);
    }

    public static final Parcelable.Creator<LineParcel> CREATOR = new Parcelable.Creator<LineParcel>() {
        @Override
        public LineParcel createFromParcel(Parcel source) { return new LineParcel(source); }

        @Override
        public LineParcel[] newArray(int size) { return new LineParcel[size]; }
    };

    /**
     * Reads ids in writeToParcel order, then calls finish once all fields are read.
     */
    public LineParcel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);
        this.text = parcelReader.createString(2, null);
        this.confidence = parcelReader.readFloat(3, 0.0F);
        this.lineRect = parcelReader.readParcelable(4, Rect.CREATOR, null);
        this.cornerPoints = parcelReader.createTypedList(5, Point.CREATOR, null);
        this.language = parcelReader.createString(6, null);
        // ElementParcel.CREATOR must be given here so each list entry is built by the
        // ElementParcel Parcel constructor.
        this.elements = parcelReader.createTypedList(7, ElementParcel.CREATOR, null);
        this.blockId = parcelReader.readInt(8, 0);
        this.lineNum = parcelReader.readInt(9, 0);
        this.vertical = parcelReader.readBoolean(10, false);
        // The angle falls back to 0.0 when id 11 holds no value.
        this.angle = parcelReader.readFloat(11, 0.0F);
        parcelReader.finish();
    }
}

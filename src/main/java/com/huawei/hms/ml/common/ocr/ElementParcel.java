/*
 * Represents one recognized text element of an OCR result, with its text, confidence, bounding
 * Rect, corner points and language, and moves it across a Parcel. It is the innermost level of the
 * result tree: LineParcel holds a list of these, written with writeTypedList and read with
 * createTypedList using ElementParcel.CREATOR. The getters, setters and constructor return and
 * store the given references without copying, so lists and Rects stay shared with the caller.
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

public class ElementParcel extends AbstractSafeParcelable
{
    public String text;

    public float confidence;

    public Rect elementRect;

    public List<Point> cornerPoints;

    public String language;

    public String getText()
    {
        return text;
    }

    public float getConfidence()
    {
        return confidence;
    }

    public Rect getElementRect()
    {
        return elementRect;
    }

    public List<Point> getCornerPoints()
    {
        return cornerPoints;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setConfidence(float confidence)
    {
        this.confidence = confidence;
    }

    public void setElementRect(Rect rect)
    {
        this.elementRect = rect;
    }

    public void setCornerPoints(List<Point> points)
    {
        this.cornerPoints = points;
    }

    /**
     * Stores the language value that getLanguage later returns.
     */
    public void setsLanguage(String language)
    {
        this.language = language;
    }

    public ElementParcel(String text, float confidence, Rect rect, List<Point> points, String language)
    {
        this.text = text;
        this.confidence = confidence;
        this.elementRect = rect;
        this.cornerPoints = points;
        this.language = language;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the fields under ids 2 to 6 between the header calls; the Parcel constructor
        // below must read the same ids with matching types.
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int header = parcelWriter.beginObjectHeader();
        parcelWriter.writeString(2, this.text, false);
        parcelWriter.writeFloat(3, this.confidence);
        parcelWriter.writeParcelable(4, this.elementRect, flags, false);
        parcelWriter.writeTypedList(5, this.cornerPoints, false);
        parcelWriter.writeString(6, this.language, false);
        parcelWriter.finishObjectHeader(header);
    }

    public static final Parcelable.Creator<ElementParcel> CREATOR = new Parcelable.Creator<ElementParcel>() {
        @Override
        public ElementParcel createFromParcel(Parcel source) { return new ElementParcel(source); }

        @Override
        public ElementParcel[] newArray(int size) { return new ElementParcel[size]; }
    };

    public ElementParcel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);
        this.text = parcelReader.createString(2, null);
        // Confidence falls back to 0.0 when no value is stored under id 3.
        this.confidence = parcelReader.readFloat(3, 0.0F);
        this.elementRect = parcelReader.readParcelable(4, Rect.CREATOR, null);
        // Rebuilds the corner point list with Point.CREATOR; when the field is absent the list
        // stays null rather than empty.
        this.cornerPoints = parcelReader.createTypedList(5, Point.CREATOR, null);
        this.language = parcelReader.createString(6, null);
        parcelReader.finish();
    }
}

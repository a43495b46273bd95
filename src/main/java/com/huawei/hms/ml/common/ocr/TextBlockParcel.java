/*
 * Represents one OCR text block across a Parcel: its text, confidence, bounding Rect, corner
 * points and the LineParcel list that makes it up. TextParcel holds a list of these blocks, so a
 * full result nests text, blocks, lines and elements, each level written with writeTypedList and
 * rebuilt with the child CREATOR. Ids 2 to 6 are shared by writeToParcel and the Parcel
 * constructor.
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

public class TextBlockParcel extends AbstractSafeParcelable
{
    public String text;

    public float confidence;

    public Rect blockRect;

    public List<Point> cornerPoints;

    public List<LineParcel> lines;

    public String getText()
    {
        return text;
    }

    public float getConfidence()
    {
        return confidence;
    }

    public Rect getBlockRect()
    {
        return blockRect;
    }

    public List<Point> getCornerPoints()
    {
        return cornerPoints;
    }

    public List<LineParcel> getLines()
    {
        return lines;
    }

    /**
     * Stores the given Rect and lists by reference, naming them blockRect, cornerPoints and lines.
     */
    public TextBlockParcel(String text, float confidence, Rect rect, List<Point> points, List<LineParcel> lines)
    {
        this.text = text;
        this.confidence = confidence;
        this.blockRect = rect;
        this.cornerPoints = points;
        this.lines = lines;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        // The header position returned here closes the object in finishObjectHeader after the last
        // field is written.
        int header = parcelWriter.beginObjectHeader();
        parcelWriter.writeString(2, this.text, false);
        parcelWriter.writeFloat(3, this.confidence);
        parcelWriter.writeParcelable(4, this.blockRect, flags, false);
        parcelWriter.writeTypedList(5, this.cornerPoints, false);
        // Writes each LineParcel in turn, and each line then writes its own ElementParcel list.
        parcelWriter.writeTypedList(6, this.lines, false);
        parcelWriter.finishObjectHeader(header);
    }

    public static final Parcelable.Creator<TextBlockParcel> CREATOR = new Parcelable.Creator<TextBlockParcel>() {
        @Override
        public TextBlockParcel createFromParcel(Parcel source) { return new TextBlockParcel(source); }

        @Override
        public TextBlockParcel[] newArray(int size) { return new TextBlockParcel[size]; }
    };

    public TextBlockParcel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);
        this.text = parcelReader.createString(2, null);
        this.confidence = parcelReader.readFloat(3, 0.0F);
        this.blockRect = parcelReader.readParcelable(4, Rect.CREATOR, null);
        this.cornerPoints = parcelReader.createTypedList(5, Point.CREATOR, null);
        // LineParcel.CREATOR rebuilds each line; a missing list leaves lines null.
        this.lines = parcelReader.createTypedList(6, LineParcel.CREATOR, null);
        parcelReader.finish();
    }
}

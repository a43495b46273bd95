/*
 * Represents the whole OCR result across a Parcel: full text, confidence, bounding Rect, corner
 * points, language and the list of TextBlockParcel blocks. It is the top of the result tree, so
 * writing it writes every block, each block its lines and each line its elements, and reading it
 * rebuilds the same tree through the child CREATOR objects. Ids 2 to 7 must stay aligned between
 * writeToParcel and the Parcel constructor.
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

public class TextParcel extends AbstractSafeParcelable
{
    public String text;

    public float confidence;

    public Rect textRect;

    public List<Point> cornerPoints;

    public String language;

    public List<TextBlockParcel> blocks;

    public String getText()
    {
        return text;
    }

    public float getConfidence()
    {
        return confidence;
    }

    public Rect getTextRect()
    {
        return textRect;
    }

    public List<Point> getCornerPoints()
    {
        return cornerPoints;
    }

    public String getLanguage()
    {
        return language;
    }

    public List<TextBlockParcel> getBlocks()
    {
        return blocks;
    }

    /**
     * Leaves every field at null or 0.0 until it is set directly.
     */
    public TextParcel() {}

    public TextParcel(String text, float confidence, Rect rect, List<Point> points, String language,
            List<TextBlockParcel> blocks)
    {
        this.text = text;
        this.confidence = confidence;
        this.textRect = rect;
        this.cornerPoints = points;
        this.language = language;
        this.blocks = blocks;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelWriter parcelWriter = new ParcelWriter(dest);
        int header = parcelWriter.beginObjectHeader();
        parcelWriter.writeString(2, this.text, false);
        parcelWriter.writeFloat(3, this.confidence);
        parcelWriter.writeParcelable(4, this.textRect, flags, false);
        parcelWriter.writeTypedList(5, this.cornerPoints, false);
        parcelWriter.writeString(6, this.language, false);
        // The block list is written last, and each block carries its own nested header with its
        // lines and elements.
        parcelWriter.writeTypedList(7, this.blocks, false);
        parcelWriter.finishObjectHeader(header);
    }

    public static final Parcelable.Creator<TextParcel> CREATOR = new Parcelable.Creator<TextParcel>()
    {
        @Override
        public TextParcel createFromParcel(Parcel source)
        {
            return new TextParcel(source);
        }

        @Override
        public TextParcel[] newArray(int size)
        {
            return new TextParcel[size];
        }
    };

    public TextParcel(Parcel in)
    {
        ParcelReader parcelReader = new ParcelReader(in);
        this.text = parcelReader.createString(2, null);
        // Confidence falls back to 0.0 when id 3 holds no value.
        this.confidence = parcelReader.readFloat(3, 0.0F);
        this.textRect = parcelReader.readParcelable(4, Rect.CREATOR, null);
        this.cornerPoints = parcelReader.createTypedList(5, Point.CREATOR, null);
        this.language = parcelReader.createString(6, null);
        // TextBlockParcel.CREATOR rebuilds each block, which in turn reads its lines and elements;
        // a missing list leaves blocks null.
        this.blocks = parcelReader.createTypedList(7, TextBlockParcel.CREATOR, null);
        parcelReader.finish();
    }
}

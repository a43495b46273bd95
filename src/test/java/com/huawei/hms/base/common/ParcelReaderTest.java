/*
 * Writes a FaceContourParcel followed by a marker int 42, rewinds, reads the contour back through
 * CREATOR and then reads one more int. Reading 42 there shows the reader consumed exactly as many
 * bytes as the writer produced. The remaining assertions compare type, positions and points field
 * by field.
 */
package com.huawei.hms.base.common;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.os.Parcel;

import com.huawei.hms.ml.common.face.FaceContourParcel;
import com.huawei.hms.ml.common.face.MLVisionPointParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A face contour parcel written field by field reads back equal, and the reader leaves the parcel
 * just past the object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParcelReaderTest {
    @Test
    public void faceContourReadsBackEqual() {
        FaceContourParcel contour = new FaceContourParcel();
        contour.setFaceContourType(5);
        contour.setPositions(new PointF[] {new PointF(1f, 2f), new PointF(3.5f, -4f)});
        // The first point has no z and the second has z = 7, so both forms of point go through the
        // parcel.
        contour.setPoints(Arrays.asList(new MLVisionPointParcel(1f, 2f), new MLVisionPointParcel(5f, 6f, 7f)));

        Parcel parcel = Parcel.obtain();
        contour.writeToParcel(parcel, 0);
        parcel.writeInt(42);
        // Rewinds to the start so CREATOR reads from the first byte written.
        parcel.setDataPosition(0);
        FaceContourParcel back = FaceContourParcel.CREATOR.createFromParcel(parcel);
        int next = parcel.readInt();
        parcel.recycle();

        assertEquals(42, next);
        assertEquals(5, back.getFaceContourType());
        // The arrays are compared as lists because assertEquals on two arrays compares references,
        // while list equality uses PointF.equals on each element.
        assertEquals(Arrays.asList(contour.getPositions()), Arrays.asList(back.getPositions()));
        assertEquals(2, back.getPoints().size());
        assertEquals(Float.valueOf(2f), back.getPoints().get(0).getY());
        // z was left out when written, so the reader's default applies.
        assertEquals(Float.valueOf(0f), back.getPoints().get(0).getZ());
        assertEquals(Float.valueOf(7f), back.getPoints().get(1).getZ());
    }
}

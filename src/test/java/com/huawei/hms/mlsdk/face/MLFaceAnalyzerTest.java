/*
 * Runs the face analyzer from the analyzer factory, and the 3D face analyzer, on a 64x64 blue
 * bitmap holding a skin-toned block. It checks that one face is found with a box around the block,
 * and that a plain blue bitmap gives no face. The clock is advanced and the app initialized before
 * any analyzer is built, since the 3D analyzer is created for the singleton app.
 */
package com.huawei.hms.mlsdk.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.face.face3d.ML3DFace;
import com.huawei.hms.mlsdk.face.face3d.ML3DFaceAnalyzer;
import com.huawei.hms.mlsdk.face.face3d.ML3DFaceAnalyzerSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The 2D and 3D face analyzers run on the bundled module; its stand-in engine boxes a skin
 * coloured patch and finds nothing in a plain picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MLFaceAnalyzerTest {
    @Test
    public void analyzersReportTheEngineResult() throws Exception {
        // the module check holds back for 3 s after boot; a device has been up longer than that
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        Bitmap portrait = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.rgb(40, 70, 160));
        // The block spans x 24 to 43 and y 20 to 43, a 20 by 24 patch painted pixel by pixel.
        for (int y = 20; y < 44; y++) {
            for (int x = 24; x < 44; x++) {
                portrait.setPixel(x, y, Color.rgb(224, 172, 140));
            }
        }
        // the settings the app's face picker uses
        MLFaceAnalyzer analyzer = MLAnalyzerFactory.getInstance().getFaceAnalyzer(
            new MLFaceAnalyzerSetting.Factory().setPerformanceType(2).setFeatureType(2).setKeyPointType(0)
                .setShapeType(3).setPoseDisabled(false).create());
        // One call to analyseFrame with the portrait wrapped as a frame returns the faces keyed by
        // index.
        SparseArray<MLFace> faces = analyzer.analyseFrame(MLFrame.fromBitmap(portrait));
        assertEquals(1, faces.size());
        Rect border = faces.get(0).getBorder();
        // The border must enclose Rect(24, 20, 44, 44), the patch's exclusive bounds, and be 24
        // wide, 4 px wider than the 20 px patch.
        assertTrue(border.toString(), border.contains(new Rect(24, 20, 44, 44)));
        assertEquals(24, border.width());

        Bitmap plain = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(40, 70, 160));
        // The same analyzer, still running, is given the plain frame; it is stopped only after
        // both frames.
        assertEquals(0, analyzer.analyseFrame(MLFrame.fromBitmap(plain)).size());
        analyzer.stop();

        ML3DFaceAnalyzer analyzer3d = ML3DFaceAnalyzer.create(MLApplication.getInstance(),
            new ML3DFaceAnalyzerSetting.Factory().create());
        // The 3D analyzer gets the same portrait; only the number of faces is checked.
        SparseArray<ML3DFace> faces3d = analyzer3d.analyseFrame(MLFrame.fromBitmap(portrait));
        assertEquals(1, faces3d.size());
        analyzer3d.stop();
    }
}

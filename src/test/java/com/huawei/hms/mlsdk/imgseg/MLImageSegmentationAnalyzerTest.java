/*
 * Runs body segmentation, with exact mode off, on a 48x40 bitmap holding a skin-toned rectangle on
 * green. It then checks the mask, the cut-out foreground and the grayscale map at points inside
 * and outside that rectangle.
 */
package com.huawei.hms.mlsdk.imgseg;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Body segmentation of a subject in front of a plain backdrop, as the editor's cut-out asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLImageSegmentationAnalyzerTest {
    @Test
    public void subjectIsSeparatedFromThePlainBackdrop() throws Exception {
        // the module check holds back for 3 s after boot; a device has been up longer than that
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        int[] pixels = new int[48 * 40];
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 48; x++) {
                // The subject covers x 16 to 31 and y 10 to 33, a 16 by 24 block.
                boolean subject = x >= 16 && x < 32 && y >= 10 && y < 34;
                // Index y * 48 + x lays rows one after another, the order createBitmap reads them
                // in.
                pixels[y * 48 + x] = subject ? Color.rgb(210, 150, 120) : Color.rgb(30, 160, 60);
            }
        }
        MLImageSegmentationAnalyzer analyzer = MLImageSegmentationAnalyzer.create(MLApplication.getInstance(),
            new MLImageSegmentationSetting.Factory().setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
                .setExact(false).create());
        // Only the first entry of the returned array is used.
        MLImageSegmentation result = analyzer.analyseFrame(
            MLFrame.fromBitmap(Bitmap.createBitmap(pixels, 48, 40, Bitmap.Config.ARGB_8888))).get(0);
        // The result is read only after stop; the checks below rely on it staying usable.
        analyzer.stop();

        byte[] masks = result.getMasks();
        // One mask byte per pixel, 1920 in all, indexed like the pixel array: (20, 20) lies in the
        // subject, while (5, 5) and (40, 20) lie outside it.
        assertEquals(48 * 40, masks.length);
        assertEquals(1, masks[20 * 48 + 20]);
        assertEquals(0, masks[5 * 48 + 5]);
        assertEquals(0, masks[20 * 48 + 40]);
        Bitmap foreground = result.getForeground();
        assertEquals(Color.rgb(210, 150, 120), foreground.getPixel(20, 20));
        // Outside the subject the foreground is fully transparent, and the grayscale map is black
        // there and white inside.
        assertEquals(0, Color.alpha(foreground.getPixel(5, 5)));
        assertEquals(Color.BLACK, result.getGrayscale().getPixel(5, 5));
        assertEquals(Color.WHITE, result.getGrayscale().getPixel(20, 20));
    }
}

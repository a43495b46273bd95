/*
 * Drives the image edit analyzer from its factory on small bitmaps. Enhance is given a
 * low-contrast grey ramp and must stretch it wide; a filter generated from a warm orange swatch
 * and applied to the same ramp must carry that warm colour into it. The clock is advanced and the
 * app initialized before the analyzer is made.
 */
package com.huawei.hms.mlsdk.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.mlsdk.common.MLApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Enhance and the AI filter through the image edit analyzer, down to the bundled module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLImageEditAnalyzerTest {
    @Test
    public void enhanceStretchesContrastAndFilterCarriesTheLook() throws Exception {
        // the module check holds back for 3 s after boot; a device has been up longer than that
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        MLImageEditAnalyzer analyzer = MLImageEditAnalyzerFactory.getInstance()
            .getImageEditAnalyzer(new MLImageEditAnalyzerSetting.Factory().create());
        // a dull grey ramp, 100..139
        int[] ramp = new int[40 * 30];
        // v depends only on i % 40, so every one of the 30 rows runs 100 to 139 across its 40
        // columns.
        for (int i = 0; i < ramp.length; i++) {
            int v = 100 + i % 40;
            ramp[i] = Color.rgb(v, v, v);
        }
        // createBitmap reads the array row by row, so column x holds grey 100 + x.
        Bitmap dull = Bitmap.createBitmap(ramp, 40, 30, Bitmap.Config.ARGB_8888);

        Bitmap enhanced = analyzer.imageEnhance(dull);
        assertNotNull(enhanced);
        assertEquals(40, enhanced.getWidth());
        assertEquals(30, enhanced.getHeight());
        // The darkest column, 100, must fall below 60 and the brightest, 139, rise above 200: a
        // 39-step range stretched to over 140.
        assertTrue(Color.red(enhanced.getPixel(0, 0)) < 60);
        assertTrue(Color.red(enhanced.getPixel(39, 0)) > 200);

        Bitmap warm = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        warm.eraseColor(Color.rgb(200, 120, 40));
        // The generated filter is a byte array handed back unchanged to applyFilter.
        byte[] look = analyzer.generateFilter(warm);
        assertNotNull(look);
        Bitmap filtered = analyzer.applyFilter(dull, look);
        assertEquals(40, filtered.getWidth());
        assertEquals(30, filtered.getHeight());
        // (20, 15) is mid-image, grey 120 before filtering; it must come out with red above 180
        // and blue below 60.
        int middle = filtered.getPixel(20, 15);
        assertTrue(Color.red(middle) > 180 && Color.blue(middle) < 60);
        analyzer.stop();
    }
}

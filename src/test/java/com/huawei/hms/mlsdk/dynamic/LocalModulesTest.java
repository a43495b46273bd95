/*
 * Checks, under Robolectric with native graphics, how the availability check treats modules: one
 * that nothing supplies here stays unavailable, while a bundled one loads from the app's own
 * context once the hold-back after a failed check has passed. The test then runs the bundled
 * classification and text analyzers on drawn bitmaps and checks their labels, the text and the
 * block border. setUp and tearDown save and restore two process-wide singleton fields, the adapter
 * manager's availability flag and the timer's start, so the checks here begin unset and later
 * tests in the same JVM find the values as they were.
 */
package com.huawei.hms.mlsdk.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.classification.MLImageClassificationAnalyzer;
import com.huawei.hms.mlsdk.classification.MLLocalClassificationAnalyzerSetting;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.dynamic.util.TimerAssist;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;
import com.huawei.hms.mlsdk.internal.client.adapter.HmsAdapter;
import com.huawei.hms.mlsdk.text.MLText;
import com.huawei.hms.mlsdk.text.MLTextAnalyzer;
import com.huawei.hms.videoeditor.apk.support.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Modules bundled with the app load locally, and the text and label
 * modules read a picture's words and name its colours; a module not bundled stays unavailable with
 * no platform services app; failed checks are held back for 3 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalModulesTest {
    /**
     * Availability flag as found before the test; tearDown writes it back so this test's changes
     * to the shared singleton do not reach other tests.
     */
    private boolean wasAvailable;

    /**
     * Timer start as found before the test; setUp overwrites it with -1 and tearDown restores it.
     */
    private long timerStart;

    @Before
    public void setUp() {
        // a device has been up a while; the availability check starts as in a fresh process
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The saves must come before the writes below, or tearDown would restore the test's own
        // values.
        wasAvailable = AvailableAdapterManager.getInstance().isAvailable;
        timerStart = TimerAssist.getInstance().start;
        // With the flag false and the start at -1, the first isAvailable call below runs its check
        // afresh instead of reusing an earlier outcome.
        AvailableAdapterManager.getInstance().isAvailable = false;
        TimerAssist.getInstance().start = -1L;
    }

    @After
    public void tearDown() {
        AvailableAdapterManager.getInstance().isAvailable = wasAvailable;
        TimerAssist.getInstance().start = timerStart;
    }

    @Test
    public void bundledModulesLoadAndMissingOnesAreUnavailable() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        MLApplication app = MLApplication.initialize(context);
        // the object module would come from the platform services app, which is missing here
        IInitializer object = com.huawei.hms.mlsdk.dynamic.d.ObjectInitializer.getInstance();
        // Each initializer is given the context before its availability is asked.
        object.initial(context);
        // False because nothing supplies this module; the load error this leaves is checked
        // further down.
        assertFalse(AvailableAdapterManager.getInstance().isAvailable(context, object));

        // the bundled segmentation module: held back within 3 s of the failed check, then loaded
        IInitializer segmentation = com.huawei.hms.mlsdk.dynamic.b.ImageSegmentationInitializer.getInstance();
        segmentation.initial(context);
        // False on the first ask even though the module is bundled, because the ask comes within 3
        // s of the failed object check; advancing the shadow clock by 3 s lets the next call load
        // it.
        assertFalse(AvailableAdapterManager.getInstance().isAvailable(context, segmentation));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertTrue(AvailableAdapterManager.getInstance().isAvailable(context, segmentation));
        // A bundled module's dynamic context is the app's own package.
        assertEquals(context.getPackageName(), segmentation.getDynamicContext().getPackageName());
        assertNotNull(segmentation.getDynamicDelegate());

        // the bundled label module names the colours of a picture: three quarters red, one quarter blue
        Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        // 80x80 red picture with the top-left 40x40 square painted blue: 1600 of 6400 pixels are
        // blue and 4800 red, so Red is expected first at about 0.75 and Blue at about 0.25.
        picture.eraseColor(Color.rgb(220, 30, 30));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 30, 220));
        new Canvas(picture).drawRect(0, 0, 40, 40, paint);
        MLImageClassificationAnalyzer classifier = MLImageClassificationAnalyzer.create(app,
            new MLLocalClassificationAnalyzerSetting.Factory().setMinAcceptablePossibility(0.1f).create());
        SparseArray<MLImageClassification> labels = classifier.analyseFrame(MLFrame.fromBitmap(picture));
        assertEquals(2, labels.size());
        assertEquals("Red", labels.get(0).getName());
        assertEquals(0.75f, labels.get(0).getPossibility(), 0.05f);
        assertEquals("Blue", labels.get(1).getName());

        // the bundled text module reads the words of a page
        Bitmap page = Bitmap.createBitmap(640, 240, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48);
        new Canvas(page).drawText("OPEN THE DOOR", 40, 100, paint);
        // The reader must report itself available before a frame is sent.
        MLTextAnalyzer reader = MLTextAnalyzer.create(app, null, null, true);
        assertTrue(reader.isAvailable());
        Task<MLText> text = reader.asyncAnalyseFrame(MLFrame.fromBitmap(page));
        // Polls up to 500 times at 20 ms, about 10 s; getResult is read whether or not the task
        // finished, so a timeout surfaces in the assertions below.
        for (int i = 0; i < 500 && !text.isComplete(); i++) {
            Thread.sleep(20);
        }
        assertEquals("OPEN THE DOOR", text.getResult().getStringValue());
        MLText.Block block = text.getResult().getBlocks().get(0);
        // Text at size 48 drawn on baseline y=100 from x=40 covers roughly y 60 to 100, so (60,
        // 80) lies inside the block border; the border string is the failure message.
        assertTrue(block.getBorder().toString(), block.getBorder().contains(60, 80));

        // The object initializer kept a load exception bundle from its failed check; its errcode
        // is asserted to be 2.
        assertEquals(2, object.getLoadExceptionBundle().getInt("errcode"));
        // Installs a system-flagged package under the adapter's package name in the shadow package
        // manager, so that package now appears on the device.
        PackageInfo hsf = new PackageInfo();
        hsf.packageName = HmsAdapter.HSF_PACKAGE_NAME;
        hsf.applicationInfo = new ApplicationInfo();
        hsf.applicationInfo.packageName = HmsAdapter.HSF_PACKAGE_NAME;
        hsf.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context.getPackageManager()).installPackage(hsf);
        // The object module stays unavailable even with that package present.
        assertFalse(AvailableAdapterManager.getInstance().isAvailable(context, object));
        AvailableAdapterManager.getInstance().notifyDownloadIfNeeded(context, object);
        // No activity is started by notifyDownloadIfNeeded here; the shadow records none.
        assertNull(shadowOf(context).getNextStartedActivity());
        // The classifier is released with stop and the reader with release, once all checks are
        // done.
        classifier.stop();
        reader.release();
    }
}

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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * D10, D11 (on-device) and D13: modules bundled with the app load locally; the text and label
 * modules are not bundled and, with no platform services app, stay unavailable; failed checks
 * are held back for 3 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalModulesTest {
    private boolean wasAvailable;

    private long timerStart;

    @Before
    public void setUp() {
        // a device has been up a while; the availability check starts as in a fresh process
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        wasAvailable = AvailableAdapterManager.getInstance().isAvailable;
        timerStart = TimerAssist.getInstance().start;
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
        MLFrame frame = MLFrame.fromBitmap(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));

        MLImageClassificationAnalyzer classifier = MLImageClassificationAnalyzer.create(app,
            new MLLocalClassificationAnalyzerSetting.Factory().create());
        assertEquals(0, classifier.analyseFrame(frame).size());

        MLTextAnalyzer reader = MLTextAnalyzer.create(app, null, null, true);
        assertFalse(reader.isAvailable());
        Task<MLText> text = reader.asyncAnalyseFrame(frame);
        for (int i = 0; i < 100 && !text.isComplete(); i++) {
            Thread.sleep(20);
        }
        assertEquals("text recognition module is not available", text.getException().getMessage());

        // the bundled segmentation module: held back within 3 s of the failed check, then loaded
        IInitializer segmentation = com.huawei.hms.mlsdk.dynamic.b.b.a();
        segmentation.initial(context);
        assertFalse(AvailableAdapterManager.getInstance().isAvailable(context, segmentation));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertTrue(AvailableAdapterManager.getInstance().isAvailable(context, segmentation));
        assertEquals(context.getPackageName(), segmentation.getDynamicContext().getPackageName());
        assertNotNull(segmentation.getDynamicDelegate());

        // the label module would come from the platform services app, which is missing here
        IInitializer label = com.huawei.hms.mlsdk.dynamic.c.b.a();
        label.initial(context);
        assertEquals(2, label.getLoadExceptionBundle().getInt("errcode"));
        PackageInfo hsf = new PackageInfo();
        hsf.packageName = HmsAdapter.HSF_PACKAGE_NAME;
        hsf.applicationInfo = new ApplicationInfo();
        hsf.applicationInfo.packageName = HmsAdapter.HSF_PACKAGE_NAME;
        hsf.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context.getPackageManager()).installPackage(hsf);
        assertFalse(AvailableAdapterManager.getInstance().isAvailable(context, label));
        AvailableAdapterManager.getInstance().notifyDownloadIfNeeded(context, label);
        assertNull(shadowOf(context).getNextStartedActivity());
        classifier.stop();
        reader.release();
    }
}

/*
 * Checks that analytics events reach the HiAnalytics log tag. Creating an editor and posting event
 * 11005 must both appear in Robolectric's captured log together with their fields. All messages
 * for the tag are joined into one string, so each expected key=value pair can be searched, and the
 * whole log serves as the failure message.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.hianalytics.DottingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK's analytics events reach the (log-only) HiAnalytics reporter with their data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest {
    @Test
    public void editorAndMenuEventsAreReported() {
        Application app = SdkTestMedia.startSdk();
        // No other call in this test posts event 11000, so creating the editor is what must report
        // it.
        HuaweiVideoEditor.create(app);
        DottingUtils.postEvent11005("Draft", "Delete", null, null);

        StringBuilder reported = new StringBuilder();
        // Only messages under the HiAnalytics tag are gathered, one per line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HiAnalytics")) {
            reported.append(item.msg).append('\n');
        }
        String log = reported.toString();
        assertTrue(log, log.contains("event=11000"));
        assertTrue(log, log.contains("event=11005"));
        assertTrue(log, log.contains("mainMenu=Draft"));
        // The package field must carry the running application's package name.
        assertTrue(log, log.contains("package=" + app.getPackageName()));
    }
}

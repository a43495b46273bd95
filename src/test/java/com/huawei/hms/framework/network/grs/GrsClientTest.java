package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * GrsClient answers the service addresses the app asks for from the app's local route
 * configuration, and nothing for a service it does not know.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GrsClientTest {
    @Test
    public void answersFromLocalConfiguration() {
        Application app = RuntimeEnvironment.getApplication();
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(GrsApp.getInstance().getIssueCountryCode(app));
        GrsClient client = new GrsClient(app, info);
        assertEquals("https://editor-api.example:8443", client.synGetGrsUrl("com.huawei.cloud.videoeditorkit", "ROOT"));
        assertEquals("https://editor-api.example:8443",
            client.synGetGrsUrl("com.huawei.cloud.videoeditorkithianalytics", "ROOT"));
        assertEquals("", client.synGetGrsUrl("com.huawei.cloud.unknown", "ROOT"));
    }
}

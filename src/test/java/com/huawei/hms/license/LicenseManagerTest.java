/*
 * Drives LicenseManager.checkIsAuthorized along two paths and counts server calls through
 * LicenceRoutes.REQUESTS. Before init, a feature name is refused with AUTHORITY_LICENSE_FAILED and
 * no request is made. init must then throw a RuntimeException mentioning permissions until both
 * storage permissions are granted. After init succeeds for VideoEdit with a licence id, the check
 * makes exactly one request and still fails. It also leaves no licence file and no work-key
 * preferences behind.
 */
package com.huawei.hms.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.LicenceRoutes;
import stubserver.StubServer;

import java.io.File;
import java.util.Collections;

/**
 * The licence check asks the licence server only for a feature that has a licence id; the
 * stand-in refuses, the check fails with AUTHORITY_LICENSE_FAILED and nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseManagerTest {
    @Test
    public void refusedLicenceFailsAndStoresNothing() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.ensureStarted();
        // REQUESTS is a static counter that other tests in the same JVM also increment, so it is
        // read as a baseline rather than assumed to be zero.
        int before = LicenceRoutes.REQUESTS.get();
        LicenseManager manager = LicenseManager.getInstance();
        assertEquals(LicenseManager.AUTHORITY_LICENSE_FAILED, manager.checkIsAuthorized("VideoEditNoLicence"));
        assertEquals(before, LicenceRoutes.REQUESTS.get());

        LicenseAgcSetting setting = new LicenseAgcSetting.Factory().setApplicationId("app-id").setApiKey("api-key")
            .setPackageName(app.getPackageName()).setCertFingerprint("00").setSdkVersion("1.0.0").setRegion("CN")
            .setServiceUrls(Collections.singletonList("https://api.example:8443")).create();
        try {
            manager.init(app, setting, "VideoEdit", "licence-id-1");
            // This line runs only if init did not throw; AssertionError is an Error, not a
            // RuntimeException, so the catch below cannot swallow it.
            throw new AssertionError("init must require the storage permissions");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("permissions"));
        }
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE");
        manager.init(app, setting, "VideoEdit", "licence-id-1");

        assertEquals(LicenseManager.AUTHORITY_LICENSE_FAILED, manager.checkIsAuthorized("VideoEdit"));
        // Exactly one more request than the baseline: the check neither skipped nor retried its
        // call to the server.
        assertEquals(before + 1, LicenceRoutes.REQUESTS.get());
        // After a refusal, both the licence file under files/HuaweiMLLic/VideoEdit and the
        // per-feature work-key preferences must stay absent.
        assertFalse(new File(app.getFilesDir(), "HuaweiMLLic/VideoEdit/license").exists());
        assertTrue(app.getSharedPreferences("com.huawei.hms.license.work_key_config_VideoEdit", Context.MODE_PRIVATE)
            .getAll().isEmpty());
    }
}

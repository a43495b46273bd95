package com.huawei.hms.mlsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ML SDK set up with an application setting and an api key, as the app's analytics read it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLApplicationTest {
    @Test
    public void apiKeyAndSettingGoToTokenAndAnalyticsBundle() {
        Application context = RuntimeEnvironment.getApplication();
        // tests run before this one in the same JVM may have set a key that initialize carries over
        MLApplication.initialize(context).setApiKey(null);
        MLApplicationSetting setting = new MLApplicationSetting.Factory().setAppId("104412345")
            .setApiKey("key-from-setting")
            .setPackageName(context.getPackageName())
            .create();
        MLApplication app = MLApplication.initialize(context, setting);
        assertSame(app, MLApplication.getInstance());
        assertSame(setting, app.getAppSetting());
        assertEquals("key-from-setting", app.getAuthorizationToken());

        MLApplication.getInstance().setApiKey("key-set-by-app");
        assertEquals("key-set-by-app", app.getAuthorizationToken());

        Bundle bundle = app.toBundle();
        assertEquals("104412345", bundle.getString("appid"));
        assertEquals(context.getPackageName(), bundle.getString("packagename"));
        assertEquals("key-set-by-app", bundle.getString("apikey"));
        assertEquals(MLApplicationSetting.ML_SDK_VERSION, bundle.getString("version"));
    }
}

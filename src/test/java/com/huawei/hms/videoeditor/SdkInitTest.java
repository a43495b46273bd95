/*
 * Starts the SDK under Robolectric through the androidx.startup InitializationProvider and checks
 * two things. First, the library's context is the test Application, and HVEApplication's setting
 * carries the id, key and region read from config. Second, after the key is overridden, a request
 * built by a minimal BaseCloudConverter carries that key and the package name in its headers. The
 * provider is set up first because every read after it depends on the startup having run.
 */
package com.huawei.hms.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import androidx.startup.InitializationProvider;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplicationSetting;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.beans.NameValuePair;
import com.huawei.hvi.ability.util.HwJsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK is initialised at app start by the manifest's androidx.startup provider, reads the
 * app's services config, and the keys given to HVEApplication go out in the headers of cloud requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkInitTest {
    @Test
    public void startupProviderInitialisesTheSdkAndKeysReachHeaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider as the platform creates it from the manifest at start.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.huawei.videoeditor.androidx-startup");
        // assertSame checks identity: the library holds this very Application object, the one the
        // provider was created with.
        assertSame(app, HVEEditorLibraryApplication.getContext());
        // the app's services config names its id, key and region
        HVEApplicationSetting setting = HVEApplication.getInstance().getAppSetting();
        // These three values come from the services config the startup read, not from anything set
        // in this test.
        assertEquals("100000001", setting.getAppId());
        assertEquals("placeholder-api-key", setting.getApiKey());
        assertEquals("CN", setting.getRegion());

        // This replaces the key read from config, so the header check at the end expects this
        // value and not the config one.
        HVEApplication.getInstance().setApiKey("sdk-init-api-key");
        // Only the abstract hooks get trivial bodies. The inherited convertEvent does the real
        // work of turning an event into an HttpRequest with its headers, so that is the only logic
        // under test.
        BaseCloudConverter<BaseEvent, BaseCloudResp> converter = new BaseCloudConverter<BaseEvent, BaseCloudResp>() {
            @Override
            public String getDomain() {
                return "https://editor-api.example:8443";
            }

            @Override
            public BaseEvent addParameter(BaseEvent event) {
                return event;
            }

            @Override
            public HwJsonObject getDataBody(BaseEvent event) {
                return new HwJsonObject();
            }

            @Override
            public BaseCloudResp convert(Object resp) {
                return new BaseCloudResp();
            }
        };
        // The event holds only the request path. The host comes from getDomain above.
        HttpRequest request = converter.convertEvent(new BaseEvent("/v1/mlkit/videostudio/columns"));
        // Headers are copied into a map by name so each can be looked up directly. If a name
        // repeated, the last value would win.
        Map<String, String> headers = new HashMap<>();
        for (NameValuePair header : request.getHeaders()) {
            headers.put(header.getName(), header.getValue());
        }
        // The header value is the key with the "Bearer " prefix, for example "Bearer
        // sdk-init-api-key".
        assertEquals("Bearer sdk-init-api-key", headers.get("Authorization"));
        assertEquals(app.getPackageName(), headers.get("X-Package-Name"));
    }
}

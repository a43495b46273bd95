/*
 * Holds the context and ML application setting for REST calls and builds the header map sent with
 * each request.
 */
package com.huawei.hms.mlsdk.internal.client.rest;

import android.content.Context;

import com.huawei.hms.ml.common.utils.CountryCodeBean;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;

import java.util.Map;
import java.util.UUID;

public final class RestClientConfig {
    public final MLApplicationSetting setting;

    public final Context context;

    public RestClientConfig(MLApplication application) {
        context = application.getAppContext();
        // When the application carries no setting, one is loaded from the app's resources through
        // the context.
        if (application.getAppSetting() != null) {
            setting = application.getAppSetting();
        } else {
            setting = MLApplicationSetting.fromResource(context);
        }
    }

    public Map<String, String> buildHeaders(RestHeaders.HeadersBuilder builder) {
        // Each call draws a fresh random UUID, so every header map built here carries its own
        // X-Request-ID.
        UUID uuid = UUID.randomUUID();
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("X-Request-ID", String.valueOf(uuid));
        builder.addHeader("X-User-Agent", "X-User-Agent");
        builder.addHeader("appId", this.setting.getAppId());
        builder.addHeader("HMS-APPLICATION-ID", this.setting.getAppId());
        builder.addHeader("X-Package-Name", this.setting.getPackageName());
        builder.addHeader("X-Country-Code", new CountryCodeBean(this.context, false).getCountryCode());
        builder.addHeader("supplierId", "supplierId");
        builder.addHeader("accept", "application/json");
        builder.addHeader("certFingerprint", this.setting.getCertFingerprint());
        // The token is taken from the MLApplication singleton, not from the application this
        // config was built from.
        builder.addHeader("Authorization", "Bearer " + MLApplication.getInstance().getAuthorizationToken());
        builder.addHeader("X-Mlkit-Version", this.setting.getMLSdkVersion());
        // The returned map is the builder's own map, filled in place by the calls above, not a
        // copy.
        return builder.build().getHeaders();
    }

    public MLApplicationSetting getSetting() {
        return this.setting;
    }

    public Context getContext() {
        return this.context;
    }
}

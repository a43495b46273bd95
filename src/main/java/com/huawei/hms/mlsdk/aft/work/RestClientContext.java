/*
 * Collects the application context and ML setting used by REST calls, and builds the default
 * request headers. The setting comes from the MLApplication when it has one, otherwise it is
 * loaded from app resources. buildHeaders is called from the HeadersBuilder constructor and writes
 * into that builder. It adds content types, a fresh request ID, app and package identifiers,
 * country code, certificate fingerprint, a bearer token and an SDK version read from manifest
 * metadata.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.CountryCodeBean;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;

import java.util.Map;
import java.util.UUID;

public final class RestClientContext {
    public final Context context;
    public final MLApplicationSetting setting;

    public RestClientContext(MLApplication mlApplication) {
        this.context = mlApplication.getAppContext();
        // Resolved once at construction, so this object keeps whichever setting it found then.
        if (mlApplication.getAppSetting() != null) {
            this.setting = mlApplication.getAppSetting();
        } else {
            this.setting = MLApplicationSetting.fromResource(this.context);
        }
    }

    public Map<String, String> buildHeaders(RequestHeaders.HeadersBuilder builder) {
        // A new random UUID per call gives each header set a distinct X-Request-ID.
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
        // Read on every header build; a null token becomes "Bearer null" through string
        // concatenation.
        String token = MLApplication.getInstance().getAuthorizationToken();
        builder.addHeader("Authorization", "Bearer " + token);

        // The retry uses the same key with default "UNKNOWN", so a missing key or missing metadata
        // gives "UNKNOWN", while a key present with an empty value stays empty.
        String version = getMetaDataString(this.context, "com.huawei.hms.client.service.name:ml-computer-voice", "");
        if (TextUtils.isEmpty(version)) {
            version = getMetaDataString(this.context, "com.huawei.hms.client.service.name:ml-computer-voice", "UNKNOWN");
        }
        builder.addHeader("X-Mlkit-Version", version);
        // The nested build wraps the builder's map in a throwaway RequestHeaders and returns that
        // same map.
        return builder.build().getHeaders();
    }

    public MLApplicationSetting getSetting() {
        return this.setting;
    }

    private String getMetaDataString(Context context, String key, String defValue) {
        try {
            // Flag 128 is PackageManager.GET_META_DATA, without which appInfo.metaData is not
            // filled.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString(key, defValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("RestClientContext", "getMetadata PackageManager.NameNotFoundExp");
        }
        return defValue;
    }
}

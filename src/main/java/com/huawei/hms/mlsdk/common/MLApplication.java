package com.huawei.hms.mlsdk.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.CountryCodeBean;
import com.huawei.hms.ml.common.utils.SmartLog;

/**
 * Global state of the ML SDK: the application context, the application setting and the api key
 * or access token sent to the ML cloud. getInstance initializes it on first use from the
 * application of the process, when initialize was not called.
 */
public class MLApplication {
    private static final String TAG = "MLApplication";

    private static final String DEFAULT_APP_NAME = "_DEFAULT_";

    private static final Object LOCK = new Object();

    private static volatile MLApplication instance;

    private final Context appContext;

    private final MLApplicationSetting appSetting;

    private volatile MLApplicationSetting resourceSetting;

    private volatile String apiKey;

    private volatile String accessToken;

    private MLApplication(Context context, MLApplicationSetting setting) {
        this.appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.appSetting = setting;
    }

    /**
     * Initializes the SDK with the settings read from the app's resources.
     */
    public static MLApplication initialize(Context context) {
        return initialize(context, null);
    }

    /**
     * Initializes the SDK with an explicit setting; a later call replaces the instance. The api
     * key set on the earlier instance is kept.
     */
    public static MLApplication initialize(Context context, MLApplicationSetting setting) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        synchronized (LOCK) {
            MLApplication app = new MLApplication(context, setting);
            if (instance != null) {
                app.apiKey = instance.apiKey;
                app.accessToken = instance.accessToken;
            }
            instance = app;
            SmartLog.i(TAG, "initialize: " + app.getUniqueKey());
            return app;
        }
    }

    public static MLApplication getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    Context context = currentApplication();
                    if (context == null) {
                        throw new IllegalStateException("Please call MLApplication.initialize(context) first");
                    }
                    instance = new MLApplication(context, null);
                }
            }
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            SmartLog.e(TAG, "no application context: " + e.getMessage());
            return null;
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The setting given to initialize; null when the SDK reads it from the app's resources.
     */
    public MLApplicationSetting getAppSetting() {
        return appSetting;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The access token when one is set, else the api key set on this instance, else the api key
     * of the application setting.
     */
    public String getAuthorizationToken() {
        if (!TextUtils.isEmpty(accessToken)) {
            return accessToken;
        }
        if (!TextUtils.isEmpty(apiKey)) {
            return apiKey;
        }
        String settingKey = effectiveSetting().getApiKey();
        return settingKey == null ? "" : settingKey;
    }

    /**
     * The setting given to initialize, else the one read once from the app's resources.
     */
    public MLApplicationSetting effectiveSetting() {
        if (appSetting != null) {
            return appSetting;
        }
        if (resourceSetting == null) {
            resourceSetting = MLApplicationSetting.fromResource(appContext);
        }
        return resourceSetting;
    }

    /**
     * Key telling this application apart in the analyzers' per-application caches.
     */
    public String getUniqueKey() {
        return DEFAULT_APP_NAME + appContext.getPackageName();
    }

    /**
     * The application identity handed to analytics reports: app id, package name, app name,
     * api key, certificate fingerprint, SDK version and country code.
     */
    public Bundle toBundle() {
        MLApplicationSetting setting = effectiveSetting();
        Bundle bundle = new Bundle();
        bundle.putString("appid", setting.getAppId());
        bundle.putString("packagename", setting.getPackageName());
        bundle.putString("appName", String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager())));
        bundle.putString("apikey", getAuthorizationToken());
        bundle.putString("certFingerprint", setting.getCertFingerprint());
        bundle.putString("version", setting.getMLSdkVersion());
        bundle.putString("countryCode", new CountryCodeBean(appContext, false).getCountryCode());
        return bundle;
    }
}

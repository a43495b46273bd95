package com.huawei.hms.videoeditor.common.agc;

import android.content.Context;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Holds the editor SDK's app-wide settings: the keys given by the app and its storage tag.
 */
@KeepOriginal
public final class HVEApplication {
    private static final HVEApplication INSTANCE = new HVEApplication();

    private volatile String apiKey;

    private volatile String accessToken;

    private volatile String licenseId = "";

    private volatile String accountId = "";

    private volatile String tag = "";

    private volatile HVEApplicationSetting appSetting;

    private HVEApplication() {
    }

    @KeepOriginal
    public static HVEApplication getInstance() {
        return INSTANCE;
    }

    @KeepOriginal
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    @KeepOriginal
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    public String getLicenseId() {
        return licenseId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * The signed-in user's id, sent with material download requests.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Prefix of the SDK's folders and preference files.
     */
    public String getTag() {
        return tag;
    }

    /**
     * The app's service settings, read from its resources on first use.
     */
    public HVEApplicationSetting getAppSetting() {
        if (appSetting == null) {
            appSetting = HVEApplicationSetting.fromResource(getAppContext());
        }
        return appSetting;
    }

    public Context getAppContext() {
        return HVEEditorLibraryApplication.getContext();
    }
}

/*
 * Holds the identity an app presents to the ML cloud services and builds it either by hand through
 * Factory or from the app's services configuration and package manager. fromResource reads the
 * config keys, hashes the signing certificate in getFingerprint, splits the URL list and hands
 * everything to Factory, whose create copies the values into an immutable instance. Every string
 * field is non-null because Factory starts each at an empty string and maps null arguments to an
 * empty string, and the URL list is a read-only copy.
 */
package com.huawei.hms.mlsdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.ml.common.utils.SmartLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Identity of the application towards the ML cloud: app id, api key, package name, signing
 * certificate fingerprint, SDK version and service URLs. Built with Factory, or read from the
 * app's services configuration by fromResource.
 */
public class MLApplicationSetting {
    /**
     * Every built setting carries this value, since Factory has no setter for the version.
     */
    public static final String ML_SDK_VERSION = "2.2.0.300";

    private static final String TAG = "MLApplicationSetting";

    private final String appId;

    private final String apiKey;

    private final String packageName;

    private final String certFingerprint;

    private final String mlSdkVersion;

    private final List<String> mlServiceUrls;

    private MLApplicationSetting(Factory factory) {
        appId = factory.appId;
        apiKey = factory.apiKey;
        packageName = factory.packageName;
        certFingerprint = factory.certFingerprint;
        mlSdkVersion = factory.mlSdkVersion;
        // Copying the factory's list means later changes to the list given to setMLServiceUrls do
        // not reach this instance; the wrapper makes the getter's list throw
        // UnsupportedOperationException on add or remove.
        mlServiceUrls = Collections.unmodifiableList(new ArrayList<>(factory.mlServiceUrls));
    }

    /**
     * Reads client/app_id, client/api_key and service/ml/mlservice_url (comma separated) from the
     * app's services configuration; the package name and the SHA-256 fingerprint of the signing
     * certificate come from the package manager.
     */
    public static MLApplicationSetting fromResource(Context context) {
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
        Factory factory = new Factory()
            .setAppId(config.getString("client/app_id"))
            .setApiKey(config.getString("client/api_key"))
            .setPackageName(context.getPackageName())
            .setCertFingerprint(getFingerprint(context));
        // A missing or empty value leaves the factory's empty default list in place.
        String urls = config.getString("service/ml/mlservice_url");
        if (!TextUtils.isEmpty(urls)) {
            List<String> list = new ArrayList<>();
            // Each entry is trimmed and blank entries are dropped, so "x, ,y " becomes ["x", "y"].
            for (String url : urls.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    list.add(url.trim());
                }
            }
            factory.setMLServiceUrls(list);
        }
        return factory.create();
    }

    /**
     * Returns the SHA-256 digest of the first signing certificate as uppercase hex with no
     * separators, 64 characters for 32 bytes. No signatures, an unknown package or a missing
     * algorithm yields an empty string, which Factory keeps as is.
     */
    private static String getFingerprint(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale; a negative
                // byte prints as its unsigned value, so -1 gives "FF".
                sb.append(String.format(Locale.ENGLISH, "%02X", b));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            SmartLog.e(TAG, "get cert fingerprint failed: " + e.getMessage());
            return "";
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCertFingerprint() {
        return certFingerprint;
    }

    public String getMLSdkVersion() {
        return mlSdkVersion;
    }

    public List<String> getMLServiceUrls() {
        return mlServiceUrls;
    }

    @Override
    public boolean equals(Object obj) {
        // Also rejects null, since instanceof is false for null.
        if (!(obj instanceof MLApplicationSetting)) {
            return false;
        }
        MLApplicationSetting other = (MLApplicationSetting) obj;
        // mlSdkVersion is not compared; TextUtils.equals treats two nulls as equal. hashCode uses
        // the same five fields, so equal settings hash alike.
        return TextUtils.equals(appId, other.appId) && TextUtils.equals(apiKey, other.apiKey)
            && TextUtils.equals(packageName, other.packageName)
            && TextUtils.equals(certFingerprint, other.certFingerprint)
            && mlServiceUrls.equals(other.mlServiceUrls);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {appId, apiKey, packageName, certFingerprint, mlServiceUrls});
    }

    /**
     * Builder of MLApplicationSetting.
     */
    public static class Factory {
        /**
         * A create with no setters called gives empty strings, never null.
         */
        private String appId = "";

        private String apiKey = "";

        private String packageName = "";

        private String certFingerprint = "";

        private String mlSdkVersion = ML_SDK_VERSION;

        private List<String> mlServiceUrls = new ArrayList<>();

        public Factory setAppId(String appId) {
            this.appId = appId == null ? "" : appId;
            return this;
        }

        public Factory setApiKey(String apiKey) {
            this.apiKey = apiKey == null ? "" : apiKey;
            return this;
        }

        public Factory setPackageName(String packageName) {
            this.packageName = packageName == null ? "" : packageName;
            return this;
        }

        public Factory setCertFingerprint(String certFingerprint) {
            this.certFingerprint = certFingerprint == null ? "" : certFingerprint;
            return this;
        }

        /**
         * The list is kept by reference until create copies it; null resets it to an empty list.
         */
        public Factory setMLServiceUrls(List<String> mlServiceUrls) {
            this.mlServiceUrls = mlServiceUrls == null ? new ArrayList<String>() : mlServiceUrls;
            return this;
        }

        public MLApplicationSetting create() {
            return new MLApplicationSetting(this);
        }
    }
}

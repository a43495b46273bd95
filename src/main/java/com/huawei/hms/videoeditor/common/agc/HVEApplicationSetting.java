/*
 * Builds the app's service settings from two sources. The package manager gives the package name
 * and a SHA-256 fingerprint of the first signing certificate. The bundled JSON asset then fills in
 * the app id, api key, region and service URLs, and may replace the package name. Each source can
 * fail on its own; a failure is logged and leaves only that source's fields null, so callers must
 * accept null values. After fromResource returns, the object is read only through its getters.
 */
package com.huawei.hms.videoeditor.common.agc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's service settings (app id, api key, package, certificate fingerprint, region, service
 * URLs), read from the app's agconnect-services.json asset and its package information.
 */
@KeepOriginal
public class HVEApplicationSetting {
    private static final String TAG = "HVEApplicationSetting";

    private static final String CONFIG_FILE = "agconnect-services.json";

    private static final String SDK_VERSION = "1.0.0.200.060";

    private String appId;

    private String apiKey;

    private String packageName;

    private String certFingerprint;

    private String region;

    private final List<String> serviceUrls = new ArrayList<>();

    /**
     * Order matters here. The context's package name is set first, so the config's
     * client.package_name overrides it when present and leaves it in place when absent.
     */
    public static HVEApplicationSetting fromResource(Context context) {
        HVEApplicationSetting setting = new HVEApplicationSetting();
        setting.packageName = context.getPackageName();
        setting.certFingerprint = readCertFingerprint(context);
        JSONObject config = readConfig(context);
        if (config != null) {
            JSONObject client = config.optJSONObject("client");
            if (client != null) {
                setting.appId = client.optString("app_id", null);
                setting.apiKey = client.optString("api_key", null);
                setting.packageName = client.optString("package_name", setting.packageName);
            }
            // The region is read from the top level of the JSON, not from the client object. A
            // missing key leaves it null.
            setting.region = config.optString("region", null);
            JSONObject service = config.optJSONObject("service");
            JSONObject ml = service == null ? null : service.optJSONObject("ml");
            if (ml != null) {
                String url = ml.optString("mlservice_url", null);
                if (url != null) {
                    // A value such as "u1, u2" becomes the two trimmed entries u1 and u2, in file
                    // order. An empty value adds one empty string.
                    for (String part : url.split(",")) {
                        setting.serviceUrls.add(part.trim());
                    }
                }
            }
        }
        return setting;
    }

    /**
     * Reads the whole asset into memory in 4 KB chunks and parses it as UTF-8 JSON. A missing
     * asset or malformed text yields null.
     */
    private static JSONObject readConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            SmartLog.w(TAG, "no readable " + CONFIG_FILE + ": " + e.getMessage());
            return null;
        }
    }

    private static String readCertFingerprint(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed, so with several signers the fingerprint covers
            // the first one alone.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two uppercase hex digits with no separator, so 0x0A gives "0A"
                // and the full digest gives 64 characters. Locale.ENGLISH keeps the digits ASCII
                // in every locale.
                sb.append(String.format(Locale.ENGLISH, "%02X", b));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            SmartLog.w(TAG, "no certificate fingerprint: " + e.getMessage());
            return null;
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

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returns the internal list itself, so any change a caller makes shows up in this object.
     */
    public List<String> getServiceUrls() {
        return serviceUrls;
    }
}

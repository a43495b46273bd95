package com.huawei.hms.license.util;

import com.huawei.hms.license.LicenseAgcSetting;
import com.huawei.hms.ml.common.utils.SmartLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * HttpUtils.
 *
 */
public class HttpUtils {
    public static final String TAG = "HttpUtils";

    public static final String CONNECTION = "//";

    public static final int CONNECTION_LENGTH = 2;

    /**
     * http default header
     *
     * @param licenseAgcSetting license AGC settings
     * @return http header
     */
    public static Map<String, String> getDefaultHeader(LicenseAgcSetting licenseAgcSetting) {
        Map<String, String> heads = new HashMap<>();
        // Each call makes a new random X-Request-ID.
        UUID uuid = UUID.randomUUID();
        heads.put("Content-Type", "application/json");
        heads.put("X-User-Agent", "X-User-Agent");
        heads.put("Accept", "application/json");
        heads.put("X-Request-ID", String.valueOf(uuid));
        heads.put("X-Forwarded-For", "1.1.1.1");
        // The app ID is sent under both appId and HMS-APPLICATION-ID.
        heads.put("appId", licenseAgcSetting.getAppId());
        heads.put("HMS-APPLICATION-ID", licenseAgcSetting.getAppId());
        heads.put("X-Package-Name", licenseAgcSetting.getPackageName());
        heads.put("X-Country-Code", licenseAgcSetting.getRegion());
        heads.put("certFingerprint", licenseAgcSetting.getCertFingerprint());
        // With an empty API key this value is exactly "Bearer ", which isHeaderInvalidate rejects.
        heads.put("Authorization", "Bearer " + licenseAgcSetting.getApiKey());
        heads.put("X-MlKit-Version", licenseAgcSetting.getSdkVersion());
        return heads;
    }

    /**
     * Verify the HTTP header.
     *
     * @param headers Http header
     * @return True if the header fails the validation. Otherwise, false is returned.
     */
    public static boolean isHeaderInvalidate(Map<String, String> headers) {
        // Only appId, Authorization and X-Package-Name are checked; other headers may be empty.
        String appId = headers.get("appId");
        if (appId == null || appId.isEmpty()) {
            SmartLog.e(TAG, "Http request app_id is empty");
            return true;
        }
        String authorization = headers.get("Authorization");
        if (authorization == null || authorization.equals("Bearer ")) {
            SmartLog.e(TAG, "Http request Authorization is empty");
            return true;
        }
        String packageName = headers.get("X-Package-Name");
        if (packageName == null || packageName.isEmpty()) {
            SmartLog.e(TAG, "header file package_name is empty");
            return true;
        }
        return false;
    }

    /**
     * Normalize a URL address.
     *
     * @param target Target URL name
     * @return URL address.
     */
    public static String getValidUrlFromTarget(String target) {

        // Keep the first "//" after the scheme and collapse repeated slashes in the rest
        int destOrderIndex = target.indexOf(CONNECTION);
        String scheme = target.substring(0, destOrderIndex);
        String uri = target.substring(destOrderIndex + CONNECTION_LENGTH).replaceAll("/+", "/");
        return scheme + CONNECTION + uri;
    }
}

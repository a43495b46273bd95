package com.huawei.hms.license;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.license.bean.ResponseBean;
import com.huawei.hms.license.bean.ResponseData;
import com.huawei.hms.license.common.KeepOriginal;
import com.huawei.hms.license.common.SmartLog;
import com.huawei.hms.license.util.DateUtil;
import com.huawei.hms.license.util.FileUtil;
import com.huawei.hms.license.util.PermissionUtil;
import com.huawei.hms.videoeditor.apk.support.CipherUtil;
import com.huawei.hms.videoeditor.apk.support.SignatureVerifier;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * The entry class of HUAWEI license service.
 */
public final class LicenseManager {
    /** Successed to call checkIsAuthority function */
    public static final int AUTHORITY_LICENSE_SUCCESS = 0;

    /** Failed to call checkIsAuthority function */
    public static final int AUTHORITY_LICENSE_FAILED = -2;

    /** License is not exist */
    public static final int AUTHORITY_LICENSE_NOT_FOUND = -1;

    /** License is illegal */
    public static final int AUTHORITY_LICENSE_RESTRICTED = -3;

    public static final String TAG = "LicenseManager";

    /**
     * The JVM runs this initializer once, on first access to Holder, which is the first
     * getInstance call.
     */
    private static final class Holder {
        public static LicenseManager instance = new LicenseManager();
    }

    public FileManager fileManager;

    public SecretKeyManager securityManager;

    public CloudManager cloudManager;

    public Context context;

    public LicenseAgcSetting licenseAgcSetting;

    /**
     * Maps each sdkName passed to init to its licenseId. A repeated init for the same name
     * replaces the id.
     */
    public Map<String, String> featureMap = new HashMap<>();

    /**
     * Obtain one instance of HUAWEI license manager
     *
     * @return instance of LicenseManager
     */
    @KeepOriginal
    public static LicenseManager getInstance() {
        return Holder.instance;
    }

    /**
     * Initialize HUAWEI license. Applications of each SDK can call this function to initialize the SDK.
     * Applications must hold READ_EXTERNAL_STORAGE/WRITE_EXTERNAL_STORAGE permission.
     *
     * @param context {@link Context} to access application's resources
     * @param licenseAgcSetting agconnect-services.json settings
     * @param sdkName SDK name, which is created by developer
     * @param licenseId A unique id for the device
     */
    @KeepOriginal
    public void init(Context context, LicenseAgcSetting licenseAgcSetting, String sdkName, String licenseId) {
        if (context == null || TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(licenseId)) {
            SmartLog.e(TAG, "LicenseManager init invalid param");
            throw new RuntimeException("invalid param");
        }

        // Both permissions must be granted, otherwise init throws before any state is stored.
        if (!PermissionUtil.checkPermission(context, "android.permission.READ_EXTERNAL_STORAGE") ||
            !PermissionUtil.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            throw new RuntimeException("LicenseManager require READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE permissions");
        }

        SmartLog.i(TAG, "init: " + sdkName);
        initEnvironment(context, licenseAgcSetting, sdkName, licenseId);
    }

    /**
     * Check whether the application can be authorized using license service from server.
     * The function blocks while the license is downloaded, so it must run in the child thread.
     *
     * @param feature SDK name passed to init
     * @return the return value for the success of the call authorization interface {@link #AUTHORITY_LICENSE_SUCCESS}
     * @note AUTHORITY_LICENSE_FAILED means that an error occurred.
     * @note AUTHORITY_LICENSE_NOT_FOUND means that no license file is found in the phone.
     */
    @KeepOriginal
    public int checkIsAuthorized(String feature) {
        // Both are set by the first init that passes the checks.
        if (fileManager == null || securityManager == null) {
            SmartLog.e(TAG, "checkIsAuthorized LicenseManager not initialized");
            return AUTHORITY_LICENSE_FAILED;
        }

        if (TextUtils.isEmpty(feature)) {
            SmartLog.e(TAG, "checkIsAuthorized param is invalid");
            return AUTHORITY_LICENSE_FAILED;
        }

        // feature must be an sdkName previously given to init.
        String licenseId = featureMap.get(feature);
        if (TextUtils.isEmpty(licenseId)) {
            SmartLog.e(TAG, "checkIsAuthorized: " + feature + " not init");
            return AUTHORITY_LICENSE_FAILED;
        }

        // A valid local license returns without any network call.
        int ret = checkLocalLicense(feature, licenseId);
        if (ret == AUTHORITY_LICENSE_SUCCESS) {
            SmartLog.i(TAG, "checkIsAuthorized success");
            return AUTHORITY_LICENSE_SUCCESS;
        }

        // Both files are removed before downloading. If the download fails, the next call finds no
        // license and downloads again.
        fileManager.tryDeleteLicenseFile();
        securityManager.tryDeleteKeyFile();
        if (!downloadLicenseFile(feature, licenseId)) {
            SmartLog.w(TAG, "checkIsAuthorized downloadLicenseFile failed");
            return AUTHORITY_LICENSE_FAILED;
        }

        // The file just written is read back and checked again, so any return code is still
        // possible.
        return checkLocalLicense(feature, licenseId);
    }

    /**
     * Returns NOT_FOUND when no non-empty text can be read and decrypted. Returns FAILED on an id
     * mismatch or a failed date check.
     */
    private int checkLocalLicense(String feature, String licenseId) {
        String jsonLicense = readLicenseFromFile(licenseId);
        if (TextUtils.isEmpty(jsonLicense)) {
            SmartLog.e(TAG, "checkAuthority license not exist");
            return AUTHORITY_LICENSE_NOT_FOUND;
        }

        ResponseData responseData = new EventDataFormatter().fromJson(jsonLicense, ResponseData.class);

        // The license must carry exactly the licenseId this feature was initialized with.
        if (!verificationLicenseId(responseData.getDeviceId(), licenseId)) {
            SmartLog.e(TAG, "checkAuthority the date has expired");
            return AUTHORITY_LICENSE_FAILED;
        }

        if (!verificationDate(responseData.getExpiryDate())) {
            SmartLog.e(TAG, "checkAuthority the date has expired");
            return AUTHORITY_LICENSE_FAILED;
        }

        return AUTHORITY_LICENSE_SUCCESS;
    }

    private boolean downloadLicenseFile(String feature, String licenseId) {
        SmartLog.i(TAG, "start downloadLicenseFile");

        // Blocks for up to 5000 ms on the worker thread.
        String cloudLicense = cloudManager.queryLicenseFromCloud(licenseAgcSetting, feature, licenseId);
        if (TextUtils.isEmpty(cloudLicense)) {
            SmartLog.e(TAG, "LicenseManager init download license failed");
            return false;
        }
        ResponseBean responseBean = new EventDataFormatter().fromJson(cloudLicense, ResponseBean.class);
        ResponseData responseData = responseBean.getResponseData();
        // Only a response whose signature verifies is stored. The signature covers the license id,
        // feature and expiry date.
        if (!verifyLicenseSign(responseData)) {
            SmartLog.e(TAG, "LicenseManager init verifyLicenseSign failed");
            return false;
        }
        SmartLog.i(TAG, "verifyLicenseSign success");
        // Only responseData, serialized again, is stored, not the whole response.
        String plainContent = new EventDataFormatter().toJson(responseData);
        if (!saveLicenseToFile(licenseId, plainContent)) {
            SmartLog.e(TAG, "LicenseManager init saveLicenseToFile failed");
            return false;
        }

        SmartLog.i(TAG, "downloadLicenseFile success");
        return true;
    }

    private String readLicenseFromFile(String licenseId) {
        String secretContent = fileManager.readLicenseFromFile();
        if (TextUtils.isEmpty(secretContent)) {
            return "";
        }
        // Uses the same getSecretKey and getSecretIv calls as saveLicenseToFile, so decryption
        // sees the key and IV the content was encrypted with.
        byte[] key = securityManager.getSecretKey(licenseId);
        byte[] iv = securityManager.getSecretIv();

        return CipherUtil.decrypt(secretContent, key, iv);
    }

    private boolean saveLicenseToFile(String licenseId, String licenseContent) {
        byte[] key = securityManager.getSecretKey(licenseId);
        byte[] iv = securityManager.getSecretIv();
        String secretContent = CipherUtil.encrypt(licenseContent, key, iv);

        if (!fileManager.writeLicenseToFile(secretContent)) {
            SmartLog.e(TAG, "LicenseManager init save license file failed");
            return false;
        }

        return true;
    }

    private void initEnvironment(Context context, LicenseAgcSetting licenseAgcSetting, String sdkName, String licenseId) {
        this.context = context;
        this.licenseAgcSetting = licenseAgcSetting;
        // featureMap and licenseAgcSetting change on every init, but the managers are created only
        // once. Later inits with another sdkName keep the first context and sdkName for the
        // license and key files.
        featureMap.put(sdkName, licenseId);
        if (cloudManager == null) {
            cloudManager = new CloudManager(context);
        }

        if (fileManager == null) {
            fileManager = new FileManager(context, sdkName);
        }

        if (securityManager == null) {
            securityManager = new SecretKeyManager(context, sdkName);
        }
    }

    private boolean verifyLicenseSign(ResponseData responseData) {
        // This text must match what was signed byte for byte, including the space before each line
        // break.
        String originContent = "Huawei Technologies Co., Ltd. \n" + "All rights reserved. \n" +
            "License ID=" + responseData.getDeviceId() + "\n" +
            "Feature=" + responseData.getFeature() + "\n" +
            "Expiry Date=" + responseData.getExpiryDate() + "\n";

        // The verification key is read from the app's assets file "public.key".
        String publicKey = FileUtil.readAssetsFile(context, "public.key");

        return SignatureVerifier.verify(originContent, responseData.getSign(), publicKey);
    }

    /**
     * A missing or empty date fails. Otherwise the result of DateUtil.isTodayExpired is returned
     * as is.
     */
    private boolean verificationDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        return DateUtil.isTodayExpired(date);
    }

    /**
     * LicenseId verification.
     *
     * @param remoteLicenseId Request for device ids returned from the server.
     * @param deviceLicenseId Device id the license manager was initialized with.
     * @return verification result.
     */
    private boolean verificationLicenseId(String remoteLicenseId, String deviceLicenseId) {
        // An empty id on either side counts as a mismatch. The comparison is exact and
        // case-sensitive.
        if (TextUtils.isEmpty(remoteLicenseId) || TextUtils.isEmpty(deviceLicenseId)) {
            return false;
        }

        return remoteLicenseId.equals(deviceLicenseId);
    }
}

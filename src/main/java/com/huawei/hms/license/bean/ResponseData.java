/*
 * License data from a response: ID, random value, device, feature, validity dates, signature,
 * license type and project, each defaulting to an empty string rather than null.
 */
package com.huawei.hms.license.bean;

import com.huawei.hms.license.common.KeepOriginal;

@KeepOriginal
public class ResponseData {
    public String id = "";

    public String secureRandom = "";

    public String deviceId = "";

    public String feature = "";

    public String beginDate = "";

    public String expiryDate = "";

    public String sign = "";

    public String licenseType = "";

    public String projectId = "";

    public String getProjectId() {
        return this.projectId;

    }

    public String getSecureRandom() {
        return secureRandom;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFeature() {
        return feature;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getSign() {
        return sign;
    }

    public String getId() {
        return id;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getLicenseType() {
        return licenseType;
    }

    /**
     * Prints only the device, feature and both dates; the ID, random value, signature, license
     * type and project ID are left out.
     */
    @Override
    public String toString() {
        return "deviceId: " + deviceId + " feature: " + feature + " beginDate: " + beginDate + " expiryDate: "
            + expiryDate;
    }
}

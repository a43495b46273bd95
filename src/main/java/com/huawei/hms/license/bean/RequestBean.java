/*
 * Request body carrying a device ID, a feature and a project ID, defaulting to an empty device ID,
 * "FaceRecognition" and "projectId"; projectId has no accessors.
 */
package com.huawei.hms.license.bean;

import com.huawei.hms.license.common.KeepOriginal;

@KeepOriginal
public class RequestBean {
    public String deviceId = "";

    public String feature = "FaceRecognition";

    public String projectId = "projectId";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }
}

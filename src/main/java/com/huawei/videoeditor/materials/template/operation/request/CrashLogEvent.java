/*
 * Plain request holder for a crash log upload: text fields describing the terminal, device, app,
 * SDK and operating system, plus the local paths of the crash files. Every field is public and
 * also reachable through a getter and setter that pass the value through unchanged, and nothing is
 * validated here. toString prints all fields, including the device id.
 */
package com.huawei.videoeditor.materials.template.operation.request;

import java.util.List;

/**
 * A crash log upload: the device and app it comes from and the crash files to send.
 */
public class CrashLogEvent {
    public String terminalType;

    public String deviceId;

    public String appVersion;

    /**
     * Both versions are free text, and no format is enforced here.
     */
    public String sdkVersion;

    public String osType;

    public String osVersion;

    /**
     * Paths of the files to send. The setter stores the caller's list by reference, so later
     * changes the caller makes to it show through this object.
     */
    public List<String> crashFilePath;

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public List<String> getCrashFilePath() {
        return crashFilePath;
    }

    public void setCrashFilePath(List<String> crashFilePath) {
        this.crashFilePath = crashFilePath;
    }

    @Override
    public String toString() {
        return "CrashLogEvent{" + "terminalType='" + terminalType + '\'' + ", deviceId='" + deviceId + '\''
            + ", appVersion='" + appVersion + '\'' + ", sdkVersion='" + sdkVersion + '\'' + ", osType='" + osType
            + '\'' + ", osVersion='" + osVersion + '\'' + ", crashFilePath=" + crashFilePath + '}';
    }
}

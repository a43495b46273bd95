/*
 * Holds the device fields of a request body as plain public strings. Each one is written through
 * its own setter and stays null until set.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hvi.ability.component.json.JsonBean;

/**
 * The "deviceInfo" part of every cloud request body.
 */
@KeepOriginal
public class DeviceInfo extends JsonBean {
    public String deviceBrand;
    public String deviceVendor;
    /**
     * The same certificate hash is also carried by ParameterConfig.
     */
    public String certificateHash;
    public String romVer;
    /**
     * DeviceUtils.getDeviceIdType names the kind of id that getDeviceId returns ("androidId" or
     * "uuid"), so this field and deviceId belong together.
     */
    public String deviceIdType;
    public String terminalType;
    public String deviceId;

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceVendor(String deviceVendor) {
        this.deviceVendor = deviceVendor;
    }

    public void setCertificateHash(String certificateHash) {
        this.certificateHash = certificateHash;
    }

    public void setRomVer(String romVer) {
        this.romVer = romVer;
    }

    public void setDeviceIdType(String deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

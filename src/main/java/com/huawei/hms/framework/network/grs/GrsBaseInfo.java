package com.huawei.hms.framework.network.grs;

/**
 * What GRS routes by: the service country (ISO code) of the user.
 */
public class GrsBaseInfo {
    public String serCountry;

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }
}

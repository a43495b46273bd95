package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The addresses of one service for one country group, by key (e.g. "ROOT").
 */
public class EndpointInfo {
    public String countryGroup;

    public Map<String, String> addresses = new HashMap<>(16);

    public String getCountryGroup() {
        return countryGroup;
    }

    public void setCountryGroup(String countryGroup) {
        this.countryGroup = countryGroup;
    }

    public Map<String, String> getAddresses() {
        return addresses;
    }

    public void setAddresses(Map<String, String> addresses) {
        this.addresses = addresses;
    }
}

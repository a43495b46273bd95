package com.huawei.hms.framework.network.grs.local.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A country group of a service: its id and the country codes it covers ("*" covers every
 * country).
 */
public class ServiceItem {
    public String countryGroup;

    public List<String> countries = new ArrayList<>();

    public String getCountryGroup() {
        return countryGroup;
    }

    public void setCountryGroup(String countryGroup) {
        this.countryGroup = countryGroup;
    }

    public List<String> getCountries() {
        return countries;
    }

    public boolean covers(String country) {
        return countries.contains("*") || (country != null && countries.contains(country.toUpperCase(java.util.Locale.ROOT)));
    }
}

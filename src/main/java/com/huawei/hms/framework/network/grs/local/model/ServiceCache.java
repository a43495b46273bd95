/*
 * Holds one service's cached data: its id and name, a map of EndpointInfo by endpoint key, and a
 * list of ServiceItem entries, reached through plain getters and setters.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceCache {

    public String serviceId;

    public Map<String, EndpointInfo> endpoints;

    public List<ServiceItem> items;
    public String serviceName;

    public ServiceCache() {
        endpoints = new HashMap<String, EndpointInfo>(16);
        // Both collections start empty rather than null; setItems stores the caller's list itself,
        // which getItems then returns, so changes through either reference are shared.
        items = new ArrayList<ServiceItem>(16);
    }

    public EndpointInfo getEndpoint(String endpointKey) {
        // Returns null when no endpoint is stored under the key.
        return endpoints.get(endpointKey);
    }

    public List<ServiceItem> getItems() {
        return items;
    }

    public void putEndpoint(String endpointKey, EndpointInfo e) {
        endpoints.put(endpointKey, e);
    }

    public void setItems(List<ServiceItem> items) {
        this.items = items;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}

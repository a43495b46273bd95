package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses a resolver found for one host, with the resolver source and the time it was made
 * (wall clock, ms). Address TTLs are in ms.
 */
public class DomainResult {
    public List<Address> addressList = new ArrayList<>();

    public int source;

    public long createTime = System.currentTimeMillis();

    public void addAddress(Address address) {
        if (address != null) {
            addressList.add(address);
        }
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList == null ? new ArrayList<Address>() : addressList;
    }

    public List<String> getIpList() {
        List<String> ips = new ArrayList<>(addressList.size());
        for (Address address : addressList) {
            ips.add(address.getValue());
        }
        return ips;
    }

    public boolean isEmpty() {
        return addressList.isEmpty();
    }

    /**
     * Expired once the TTL of the first address (or the default cache TTL when it has none) has
     * passed since createTime; an empty result always counts as expired.
     */
    public boolean isTimeOut() {
        if (addressList.isEmpty()) {
            return true;
        }
        long ttl = addressList.get(0).getTtl();
        if (ttl <= 0) {
            ttl = DnsConfig.getDefaultCacheTtl();
        }
        return Math.abs(System.currentTimeMillis() - createTime) > ttl;
    }

    /**
     * True when this result was made later than the other one.
     */
    public boolean isNewly(DomainResult other) {
        return other == null || createTime >= other.createTime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "DomainResult{source=" + source + ", createTime=" + createTime + ", addressList=" + addressList + "}";
    }

    /**
     * One resolved address: record type (A or AAAA), value and TTL in ms.
     */
    public static class Address {
        public String type;

        public String value;

        public long ttl;

        public Address() {
        }

        public Address(Builder builder) {
            this.type = builder.type;
            this.value = builder.value;
            this.ttl = builder.ttl;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public long getTtl() {
            return ttl;
        }

        @Override
        public String toString() {
            return type + ":" + value + "/" + ttl;
        }

        public static class Builder {
            public String type = "A";

            public String value;

            public long ttl;

            public Builder type(String type) {
                this.type = type;
                return this;
            }

            public Builder value(String value) {
                this.value = value;
                return this;
            }

            public Builder ttl(long ttl) {
                this.ttl = ttl;
                return this;
            }

            public Address build() {
                return new Address(this);
            }
        }
    }
}

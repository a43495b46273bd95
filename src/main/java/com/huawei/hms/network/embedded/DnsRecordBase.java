/*
 * Extends the framework DomainResult with a domain string and a type number. of() builds a record
 * from any DomainResult by copying its address list, source and create time into a new list.
 * getEntries() presents each address as a DnsEntry, reusing those that already are one and
 * rebuilding the others from their type, value and ttl.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The network kit's name for a DNS answer: the framework DomainResult plus the domain and the kind
 * of record.
 */
public class DnsRecordBase extends DomainResult {
    /**
     * Starts as "" rather than null; of() leaves it unset.
     */
    public String domain = "";

    public int type;

    /**
     * The same answer under this name (an empty one for null).
     */
    public static DnsRecordBase of(DomainResult result) {
        DnsRecordBase record = new DnsRecordBase();
        if (result != null) {
            // The address list is copied into a new ArrayList, so adding to this record's list
            // leaves the source's list as it was.
            record.setAddressList(new ArrayList<>(result.getAddressList()));
            record.setSource(result.getSource());
            record.setCreateTime(result.getCreateTime());
        }
        return record;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getAddresses() {
        return getIpList();
    }

    public void setAddresses(List<? extends DomainResult.Address> addresses) {
        // null becomes an empty list, so the record never holds a null address list through this
        // setter.
        setAddressList(addresses == null ? new ArrayList<DomainResult.Address>() : new ArrayList<>(addresses));
    }

    public List<DnsEntry> getEntries() {
        List<DnsEntry> entries = new ArrayList<>(getAddressList().size());
        for (DomainResult.Address address : getAddressList()) {
            // An entry that is already a DnsEntry is returned as is; the others become new
            // objects, so changes to them do not reach the stored address.
            entries.add(address instanceof DnsEntry ? (DnsEntry) address
                : new DnsEntry.Builder().type(address.getType()).value(address.getValue()).ttl(address.getTtl()).build());
        }
        return entries;
    }

    /**
     * One address of the answer.
     */
    public static class DnsEntry extends DomainResult.Address {
        DnsEntry(Builder builder) {
            this.type = builder.type;
            this.value = builder.value;
            this.ttl = builder.ttl;
        }

        public static class Builder {
            /**
             * Builder defaults: type "A", ttl 0, and value null until set.
             */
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

            public DnsEntry build() {
                return new DnsEntry(this);
            }
        }
    }
}

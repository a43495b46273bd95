/*
 * Runs a resolver synchronously on the calling thread and normalises the result: never null,
 * tagged with the resolver's type when it has addresses, and passed to the resolver's option when
 * there is one.
 */
package com.huawei.hms.network.embedded;

/**
 * Runs a resolver on the calling thread.
 */
public final class DnsTaskRunner {
    private DnsTaskRunner() {
    }

    public static DnsRecordBase run(DNResolver resolver) {
        DnsRecordBase record = resolver.resolve();
        // A resolver returning null is treated as an empty answer, so callers and options never
        // see null.
        if (record == null) {
            record = new DnsRecordBase();
        }
        if (!record.isEmpty()) {
            // Only answers with addresses are tagged with a source; an empty record keeps its
            // default.
            record.setSource(resolver.type);
        }
        if (resolver.option != null) {
            resolver.option.onResult(resolver.host, record);
        }
        return record;
    }
}

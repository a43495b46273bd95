/*
 * Resolves one domain by running strategies on a shared executor. It first waits up to 2 seconds
 * for a local DNS query. If that gives nothing, it waits up to 10 seconds for a DNKEEPER lookup,
 * then waits once more on the still-running local query. Each inner callable cancels the other's
 * future when it gets a non-empty record. The outer call records in DnsManager which query type it
 * is waiting on. A record obtained is tagged with source 4 for local or 5 for DNKEEPER; otherwise
 * the result is empty.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DnsQueryCallable implements Callable<DnsRecordBase> {
    public static final int LOCAL_TIMEOUT_MS = 2000;
    public static final int REMOTE_TIMEOUT_MS = 10000;
    public static final String TAG = "DnsCallable";

    public String domain;

    public ExecutorService executor;

    /**
     * Assigned by call before DNKEEPER is submitted, so DnsKeeperCallable can cancel it without a
     * null check.
     */
    public Future<DnsRecordBase> localFuture = null;

    /**
     * Stays null until the local query misses, which is why LocalCallable checks it before
     * cancelling.
     */
    public Future<DnsRecordBase> dnkeeperFuture = null;

    private class DnsKeeperCallable implements Callable<DnsRecordBase> {

        public String domain;

        public DnsKeeperCallable(String domain) {
            this.domain = domain;
        }

        @Override
        public DnsRecordBase call() {
            Logger.v(DnsQueryCallable.TAG, "dnkeeperCallable call");
            DnsRecordBase lookup = DnsLookup.DNKEEPER_LOOKUP.lookup(this.domain);
            if (!DnsUtil.isEmpty(lookup)) {
                // A DNKEEPER answer makes the pending local query unnecessary, so its future is
                // cancelled with interruption.
                DnsQueryCallable.this.localFuture.cancel(true);
            }
            return lookup;
        }
    }

    private class LocalCallable implements Callable<DnsRecordBase> {

        public String domain;

        public LocalCallable(String domain) {
            this.domain = domain;
        }

        @Override
        public DnsRecordBase call() {
            Logger.v(DnsQueryCallable.TAG, "localCallable call");
            DnsRecordBase lookup = DnsLookup.LOCAL_LOOKUP.lookup(this.domain);
            if (!DnsUtil.isEmpty(lookup) && DnsQueryCallable.this.dnkeeperFuture != null) {
                DnsQueryCallable.this.dnkeeperFuture.cancel(true);
            }
            return lookup;
        }
    }

    public DnsQueryCallable(String domain, ExecutorService executorService) {
        this.domain = domain;
        this.executor = executorService;
    }

    @Override
    public DnsRecordBase call() {
        Logger.v(TAG, "DnsCallable call");
        DnsRecordBase dnsRecordBase = new DnsRecordBase();
        this.localFuture = this.executor.submit(new LocalCallable(this.domain));
        try {
            Logger.i(TAG, "query from local domain: " + this.domain);
            DnsManager.getInstance().updateType(this.domain, 4);
            // A timeout here does not cancel the local query, so its answer can still be collected
            // in the last step.
            dnsRecordBase = this.localFuture.get(2000L, TimeUnit.MILLISECONDS);
            dnsRecordBase.setSource(4);
        } catch (Exception e) {
            Logger.w(TAG, "query failed LOOKUP_TIMEOUT", e);
        }
        // Empty either because local returned nothing usable or because the wait timed out and the
        // initial empty record remains.
        if (DnsUtil.isEmpty(dnsRecordBase)) {
            Logger.i(TAG, "query from dnkeeper domain: " + this.domain);
            this.dnkeeperFuture = this.executor.submit(new DnsKeeperCallable(this.domain));
            try {
                DnsManager.getInstance().updateType(this.domain, 5);
                dnsRecordBase = this.dnkeeperFuture.get(10000L, TimeUnit.MILLISECONDS);
                dnsRecordBase.setSource(5);
            } catch (Exception e) {
                Logger.w(TAG, "query from dnkeeper failed", e);
            }
        }
        // Both waits gave nothing, so the code waits once more on the local query for the cancel
        // timeout, then cancels whatever is still running.
        if (DnsUtil.isEmpty(dnsRecordBase)) {
            DnsManager.getInstance().updateType(this.domain, 4);
            try {
                // The local future may already be cancelled by DnsKeeperCallable. Its
                // CancellationException is caught below like a timeout.
                dnsRecordBase = this.localFuture.get(DnsUtil.getCancelTimeout(), TimeUnit.MILLISECONDS);
                dnsRecordBase.setSource(4);
            } catch (Exception e) {
                Logger.w(TAG, "query failed CANCEL_TIMEOUT", e);
                this.localFuture.cancel(true);
            }
            Future<DnsRecordBase> future = this.dnkeeperFuture;
            if (future != null) {
                future.cancel(true);
            }
        }
        return dnsRecordBase;
    }
}

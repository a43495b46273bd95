/*
 * Runs InetAddress.getAllByName on a cached thread pool and waits at most DnsUtil.getDnstime() ms
 * for the answer. Concurrent callers for one hostname find the pending Future in running and wait
 * on the same lookup instead of starting another. Every failure reaches the caller as
 * UnknownHostException.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnstask;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs system DNS lookups on its own threads, bounded by the DNS timeout; callers asking for the
 * same host at the same time share one lookup.
 */
public class TaskManager {
    public static final String TAG = "TaskManager";

    private static final TaskManager INSTANCE = new TaskManager();

    public final ExecutorService executor = ExecutorsUtils.newCachedThreadPool("DNS_Local_Lookup");

    public final Map<String, Future<List<InetAddress>>> running = new ConcurrentHashMap<>();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public List<InetAddress> localDnslookup(final String hostname) throws UnknownHostException {
        Future<List<InetAddress>> future;
        // The lookup and insert happen under one lock so two callers cannot both submit for the
        // same host; ConcurrentHashMap alone would not make this check-then-put atomic.
        synchronized (running) {
            future = running.get(hostname);
            if (future == null) {
                future = executor.submit(new Callable<List<InetAddress>>() {
                    @Override
                    public List<InetAddress> call() throws UnknownHostException {
                        return Arrays.asList(InetAddress.getAllByName(hostname));
                    }
                });
                running.put(hostname, future);
            }
        }
        try {
            // Each caller waits with its own timeout. Timing out does not cancel the shared task.
            return future.get(DnsUtil.getDnstime(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof UnknownHostException) {
                throw (UnknownHostException) e.getCause();
            }
            // Any other cause is wrapped in a new UnknownHostException, so callers only ever
            // handle one exception type.
            throw new UnknownHostException("dns failed from local: " + hostname);
        } catch (InterruptedException | TimeoutException e) {
            Logger.w(TAG, "local lookup of " + hostname + " failed: " + e.getClass().getSimpleName());
            throw new UnknownHostException("dns failed from local: " + hostname);
        } finally {
            synchronized (running) {
                // A lookup that timed out is still running and stays in the map, so later callers
                // reuse it. remove(key, value) drops only this exact future, never a newer one
                // stored for the same host.
                if (future.isDone()) {
                    running.remove(hostname, future);
                }
            }
        }
    }
}

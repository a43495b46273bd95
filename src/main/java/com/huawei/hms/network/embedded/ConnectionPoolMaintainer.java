/*
 * Runs pool upkeep on one shared background thread. scheduleCleanup() submits a CleanupTask, and
 * routeFailed() submits a ProcessTask. The static helpers each act on a given owner: they set or
 * clear the cleanupRunning flag, evict idle connections, expire old failures, or record a failure.
 * The failed-route map is keyed by Route and holds the millisecond time of the last failure, and
 * shouldPostpone() just checks whether a route is in it. cleanupRunning is read and written only
 * under the owner's monitor.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.ExecutorsUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Looks after a connection pool: evicts idle connections, and remembers routes that failed (for
 * failedRouteTtl) so they are tried last.
 */
public class ConnectionPoolMaintainer {
    /**
     * 5 × 60 × 1000 = 300,000 ms, which is five minutes of wall-clock time.
     */
    public static final long FAILED_ROUTE_TTL = 5 * 60 * 1000L;

    /**
     * A single thread, so the submitted tasks run one after another in the order they were
     * submitted.
     */
    public static final ExecutorService EXECUTOR = ExecutorsUtils.newSingleThreadExecutor("NetworkKit_Pool");

    public final ConnectionPool pool;

    public final Map<Route, Long> failedRoutes = new ConcurrentHashMap<>();

    public boolean cleanupRunning;

    public ConnectionPoolMaintainer(ConnectionPool pool) {
        this.pool = pool;
    }

    public void scheduleCleanup() {
        synchronized (this) {
            // This only reads the flag; setting it is left to prepareCleanup() and clearing it to
            // finishCleanup().
            if (cleanupRunning) {
                return;
            }
        }
        EXECUTOR.execute(new CleanupTask(this));
    }

    public void routeFailed(Route route) {
        EXECUTOR.execute(new ProcessTask(this, route));
    }

    /**
     * A route stays postponed until cleanupRoutes() drops it after FAILED_ROUTE_TTL has passed
     * since its last recorded failure.
     */
    public boolean shouldPostpone(Route route) {
        return failedRoutes.containsKey(route);
    }

    public static void prepareCleanup(ConnectionPoolMaintainer owner) {
        synchronized (owner) {
            owner.cleanupRunning = true;
        }
    }

    public static void cleanupConnections(ConnectionPoolMaintainer owner) {
        owner.pool.evictAll(false);
    }

    public static void cleanupRoutes(ConnectionPoolMaintainer owner) {
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<Route, Long>> it = owner.failedRoutes.entrySet().iterator(); it.hasNext(); ) {
            // With a failure recorded at t, a cleanup at t + 300,000 ms keeps the entry, and a
            // cleanup at t + 300,001 ms removes it.
            if (now - it.next().getValue() > FAILED_ROUTE_TTL) {
                it.remove();
            }
        }
    }

    public static void finishCleanup(ConnectionPoolMaintainer owner) {
        synchronized (owner) {
            owner.cleanupRunning = false;
        }
    }

    public static void process(ConnectionPoolMaintainer owner, Route route) {
        // put() overwrites any earlier time, so a repeated failure restarts the five-minute
        // window.
        owner.failedRoutes.put(route, System.currentTimeMillis());
    }
}

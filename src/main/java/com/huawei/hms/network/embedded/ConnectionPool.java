/*
 * Hands out and takes back pooled connections, one ConnectionSelector per PoolKey, and closes the
 * ones that have waited too long or are beyond the idle limit. A connection's idleAtNanos is the
 * shared state: get() sets it to Long.MAX_VALUE to mark it in use, and put() stamps it with
 * System.nanoTime() when it comes back. Only idle connections are ever considered by evictAll().
 * put() calls evictAll(false) itself, so each return also trims the pool. Listeners hear of each
 * acquire and release while the pool's lock is held.
 */
package com.huawei.hms.network.embedded;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Keeps idle connections for reuse, grouped by PoolKey, for at most keepAlive; HTTP calls share
 * OkHttp's pool of the same size.
 */
public class ConnectionPool {
    /**
     * Idle connections beyond this count are closed at the end of evictAll(); connections in use
     * do not count toward it.
     */
    public final int maxIdleConnections;

    /**
     * Kept in nanoseconds so it compares directly with differences of System.nanoTime(); the
     * default 5 minutes is 300,000,000,000 ns.
     */
    public final long keepAliveDurationNs;

    public final okhttp3.ConnectionPool okHttpPool;

    /**
     * A selector is created the first time put() sees its key, and is dropped by evictAll() once
     * it holds no connections.
     */
    public final Map<PoolKey, ConnectionSelector> selectors = new ConcurrentHashMap<>();

    /**
     * A copy-on-write list, so a listener added during a notification loop does not disturb that
     * loop.
     */
    public final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public ConnectionPool() {
        // Defaults: at most 5 idle connections, each kept for up to 5 minutes.
        this(5, 5, TimeUnit.MINUTES);
    }

    public ConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        this.maxIdleConnections = maxIdleConnections;
        this.keepAliveDurationNs = timeUnit.toNanos(keepAliveDuration);
        this.okHttpPool = new okhttp3.ConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit);
    }

    /**
     * A healthy idle connection for the key, or null.
     */
    public synchronized Entry get(PoolKey key) {
        ConnectionSelector selector = selectors.get(key);
        if (selector == null) {
            return null;
        }
        PooledConnection connection = selector.selectConnection();
        // An unhealthy pick is taken out of its selector and closed, and selection is tried again
        // until a healthy connection turns up or the selector has none left.
        while (connection != null && !connection.isHealthy()) {
            selector.removeConnection(connection);
            connection.close();
            connection = selector.selectConnection();
        }
        if (connection == null) {
            return null;
        }
        // Marks the connection as in use, and evictAll() skips any connection carrying this value,
        // so it cannot be closed while a caller holds it.
        connection.idleAtNanos = Long.MAX_VALUE;
        Entry entry = new Entry(key, connection);
        for (ConnectionListener listener : listeners) {
            listener.onAcquired(entry);
        }
        return entry;
    }

    public synchronized void put(PooledConnection connection) {
        ConnectionSelector selector = selectors.get(connection.key);
        if (selector == null) {
            selector = new ConnectionSelector(connection.key);
            selectors.put(connection.key, selector);
        }
        // This stamp is where the keep-alive clock for the connection starts.
        connection.idleAtNanos = System.nanoTime();
        selector.addConnection(connection);
        for (ConnectionListener listener : listeners) {
            listener.onReleased(new Entry(connection.key, connection));
        }
        evictAll(false);
    }

    /**
     * Closes connections idle past the keep-alive (all idle ones when force is set) and those over
     * the idle limit.
     */
    public synchronized void evictAll(boolean force) {
        long now = System.nanoTime();
        List<PooledConnection> idle = new ArrayList<>();
        for (Iterator<ConnectionSelector> it = selectors.values().iterator(); it.hasNext(); ) {
            ConnectionSelector selector = it.next();
            // Iterates over a copy because removeConnection() changes selector.connections inside
            // the loop.
            for (PooledConnection connection : new ArrayList<>(selector.connections)) {
                // A connection in use is never expired. An idle one expires when force is set,
                // when it is unhealthy, or when it has been idle longer than keep-alive: with 5
                // minutes, one idle for 6 minutes is closed.
                boolean expired = connection.idleAtNanos != Long.MAX_VALUE
                    && (force || now - connection.idleAtNanos > keepAliveDurationNs || !connection.isHealthy());
                if (expired) {
                    selector.removeConnection(connection);
                    connection.close();
                } else if (connection.idleAtNanos != Long.MAX_VALUE) {
                    idle.add(connection);
                }
            }
            if (selector.isEmpty()) {
                // Removing through the iterator drops the emptied selector without breaking the
                // iteration.
                it.remove();
            }
        }
        // Closes the first idle.size() - maxIdleConnections survivors in the order they were
        // collected: with 7 idle and a limit of 5, entries 0 and 1 go. When the difference is zero
        // or negative, nothing is closed.
        for (int i = 0; i < idle.size() - maxIdleConnections; i++) {
            PooledConnection connection = idle.get(i);
            ConnectionSelector selector = selectors.get(connection.key);
            if (selector != null) {
                selector.removeConnection(connection);
            }
            connection.close();
        }
        if (force) {
            // Only a forced eviction reaches OkHttp's pool as well.
            okHttpPool.evictAll();
        }
    }

    /**
     * A connection handed out by the pool, with the key it was asked for.
     */
    public static final class Entry {
        public final PoolKey key;

        public final PooledConnection connection;

        public Entry(PoolKey key, PooledConnection connection) {
            this.key = key;
            this.connection = connection;
        }
    }
}

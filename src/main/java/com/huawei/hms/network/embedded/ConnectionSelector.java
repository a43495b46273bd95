/*
 * Holds the pooled connections for one PoolKey and picks one to carry a new stream. A connection
 * is eligible only while its stream allocations are below allocationLimit and noNewStreams is
 * false. Among eligible connections, the one with the fewest allocations wins, and ties go to the
 * one added first. When nothing is eligible, or the list is empty, the result is null, so callers
 * must handle that case.
 */
package com.huawei.hms.network.embedded;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionSelector {
    public final PoolKey pool;
    public final List<PooledConnection> connections;
    /**
     * Only the round-robin selector reads or advances this index.
     */
    public int rotationIndex;

    public ConnectionSelector(PoolKey pool) {
        this.connections = new ArrayList<>();
        this.rotationIndex = 0;
        this.pool = pool;
    }

    public PoolKey getPool() {
        return pool;
    }

    public void addConnection(PooledConnection connection) {
        // Duplicates are dropped using equals, so the list holds each connection at most once.
        if (!this.connections.contains(connection)) {
            this.connections.add(connection);
        }
    }

    public PooledConnection selectConnection() {
        return selectLeastLoaded();
    }

    public void removeConnection(PooledConnection connection) {
        this.connections.remove(connection);
    }

    public boolean isEmpty() {
        return this.connections.isEmpty();
    }

    @Deprecated
    private PooledConnection selectRoundRobin() {
        if (this.connections.isEmpty()) {
            return null;
        }
        // Once connections have been removed, the index may lie past the end, so it wraps to zero
        // before scanning.
        if (this.rotationIndex >= this.connections.size()) {
            this.rotationIndex = 0;
        }
        for (int i = this.rotationIndex; i < this.connections.size(); i++) {
            PooledConnection streamAllocation = this.connections.get(i);
            if (streamAllocation.streamAllocations.size() < streamAllocation.allocationLimit
                    && !streamAllocation.noNewStreams) {
                this.rotationIndex++;
                return streamAllocation;
            }
        }
        // The second loop covers the part skipped by the first, so every connection is checked
        // once.
        for (int i = 0; i < this.rotationIndex; i++) {
            PooledConnection streamAllocation = this.connections.get(i);
            if (streamAllocation.streamAllocations.size() < streamAllocation.allocationLimit
                    && !streamAllocation.noNewStreams) {
                this.rotationIndex++;
                return streamAllocation;
            }
        }
        return null;
    }

    private PooledConnection selectLeastLoaded() {
        PooledConnection leastLoadedConnection = null;
        int leastLoadedNum = Integer.MAX_VALUE;
        for (PooledConnection connection : this.connections) {
            int streamAllocationNum = connection.streamAllocations.size();
            // With the strict less-than, the first of several equally loaded connections wins.
            // Example: loads 2, 1, 1 with limit 3 select the second connection.
            if (streamAllocationNum < connection.allocationLimit && !connection.noNewStreams &&
                    streamAllocationNum < leastLoadedNum) {
                leastLoadedNum = streamAllocationNum;
                leastLoadedConnection = connection;
            }
        }
        return leastLoadedConnection;
    }
}

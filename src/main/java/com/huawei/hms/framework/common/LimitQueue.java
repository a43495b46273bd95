package com.huawei.hms.framework.common;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * A deque that holds at most limit elements: adding to a full queue drops the oldest one, or,
 * when removeNewest is set, refuses the new one.
 */
public class LimitQueue<E> extends ConcurrentLinkedDeque<E> {
    public final int limit;

    public final boolean removeNewest;

    public LimitQueue(int limit, boolean removeNewest) {
        this.limit = limit;
        this.removeNewest = removeNewest;
    }

    @Override
    public synchronized boolean add(E e) {
        if (size() >= limit) {
            if (removeNewest) {
                return false;
            }
            pollFirst();
        }
        return super.add(e);
    }
}

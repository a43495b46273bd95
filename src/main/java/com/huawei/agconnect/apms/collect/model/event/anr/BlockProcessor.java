package com.huawei.agconnect.apms.collect.model.event.anr;

/**
 * Decides whether a blocked thread is in an ANR, and records it.
 */
public interface BlockProcessor {
    boolean isAnr(Thread thread);
}

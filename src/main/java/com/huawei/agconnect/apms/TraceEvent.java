package com.huawei.agconnect.apms;

/**
 * A named point in a custom trace.
 */
public class TraceEvent {
    public String name;

    public long timestamp = System.currentTimeMillis();
}

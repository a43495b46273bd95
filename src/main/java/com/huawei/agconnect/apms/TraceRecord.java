/*
 * Mutable holder for one trace and the events collected for it; the constructor sets startTime to
 * the current wall-clock time.
 */
package com.huawei.agconnect.apms;

import java.util.ArrayList;
import java.util.List;

public class TraceRecord {
    // Creation time in milliseconds.
    public long startTime;

    public boolean sampled;

    public AgentConfig config;

    public List<TraceEvent> events = new ArrayList<>();

    public String traceName;

    public String url = "";

    public String tag = "";

    public TraceRecord() {
        startTime = System.currentTimeMillis();
    }
}

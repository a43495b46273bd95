package com.huawei.agconnect.apms;

/**
 * Sampling settings a trace was recorded with.
 */
public class AgentConfig {
    public boolean enabled = true;

    public double sampleRate = 1.0D;
}

package com.huawei.agconnect.apms;

/**
 * Log sink of the performance agent, with an Android log priority as level.
 */
public interface AgentLogger {
    void info(String msg);

    void debug(String msg);

    void warn(String msg);

    void error(String msg);

    int getLevel();

    void setLevel(int level);
}

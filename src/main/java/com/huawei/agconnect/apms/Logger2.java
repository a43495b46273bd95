package com.huawei.agconnect.apms;

/**
 * Warning and error log of the agent's reflection helpers.
 */
public interface Logger2 {
    void warn(String msg);

    void error(String msg);
}

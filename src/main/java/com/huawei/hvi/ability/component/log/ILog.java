package com.huawei.hvi.ability.component.log;

/**
 * A log sink with the four levels the library writes.
 */
public interface ILog {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);
}

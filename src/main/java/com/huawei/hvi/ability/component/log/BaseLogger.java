package com.huawei.hvi.ability.component.log;

import android.util.Log;

/**
 * Maps the ILog levels onto one log(priority, tag, msg) call with Android priorities.
 */
public abstract class BaseLogger implements ILog {
    public abstract void log(int priority, String tag, String msg);

    /**
     * Index of the process this logger writes for.
     */
    public abstract int getProcessIndex();

    @Override
    public void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }
}

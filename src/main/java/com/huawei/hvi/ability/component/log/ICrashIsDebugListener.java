package com.huawei.hvi.ability.component.log;

/**
 * Asked whether crashes are handled as in a debug build.
 */
public interface ICrashIsDebugListener {
    boolean isDebug();
}

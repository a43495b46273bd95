package com.huawei.hvi.ability.component.log;

/**
 * Told about each crash, with the top stack frame of the exception.
 */
public interface ICrashListener {
    void onCrash(String crashLocation);
}

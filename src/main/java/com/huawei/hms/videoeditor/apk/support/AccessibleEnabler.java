/*
 * Makes every reflected member Gson hands in accessible by calling setAccessible(true) with no
 * checks.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

public final class AccessibleEnabler extends ReflectionAccessor {
    @Override
    public void makeAccessible(AccessibleObject ao) {
        ao.setAccessible(true);
    }
}

/*
 * Shared AbstractCache instance, built from CacheKeys.empty() and a zero argument, exposed as
 * DEFAULT.
 */
package com.huawei.hms.videoeditor.apk.support;

public class SharedDefaultCache extends AbstractCache<Object, Object> {
    public static final SharedDefaultCache DEFAULT = new SharedDefaultCache();

    public SharedDefaultCache(){
        super(CacheKeys.empty(), 0);
    }
}

package com.huawei.hms.videoeditor.apk.support;

/**
 * Cache file names from the MD5 of the URL.
 */
public class CacheFileNameGenerator extends FileNameGenerator {
}

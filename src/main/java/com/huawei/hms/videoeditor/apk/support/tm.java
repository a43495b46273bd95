package com.huawei.hms.videoeditor.apk.support;

/**
 * Cache file names from the MD5 of the URL, under a short name.
 */
public class tm extends FileNameGenerator {
}

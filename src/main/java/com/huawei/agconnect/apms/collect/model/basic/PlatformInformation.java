package com.huawei.agconnect.apms.collect.model.basic;

/**
 * Basic platform information attached to reported events.
 */
public class PlatformInformation {
}

package com.huawei.agconnect.apms.collect.model.basic;

/**
 * Basic device information attached to reported events.
 */
public class DeviceInformation {
}

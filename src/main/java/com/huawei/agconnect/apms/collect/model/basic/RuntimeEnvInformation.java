package com.huawei.agconnect.apms.collect.model.basic;

/**
 * Basic runtime env information attached to reported events.
 */
public class RuntimeEnvInformation {
}

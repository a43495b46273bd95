package com.huawei.agconnect.apms.collect.model.basic;

/**
 * Basic application information attached to reported events.
 */
public class ApplicationInformation {
}

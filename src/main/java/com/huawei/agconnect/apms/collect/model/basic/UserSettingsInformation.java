package com.huawei.agconnect.apms.collect.model.basic;

/**
 * Basic user settings information attached to reported events.
 */
public class UserSettingsInformation {
}

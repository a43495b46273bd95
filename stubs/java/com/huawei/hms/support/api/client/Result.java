package com.huawei.hms.support.api.client;

/**
 * Stands in for the HMS core SDK's Result: base of the results of platform service calls.
 */
public abstract class Result {
}

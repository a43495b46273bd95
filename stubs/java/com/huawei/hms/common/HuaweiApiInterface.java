package com.huawei.hms.common;

/**
 * Stands in for the HMS core SDK's HuaweiApiInterface: marks a client of a platform service.
 */
public interface HuaweiApiInterface {
}

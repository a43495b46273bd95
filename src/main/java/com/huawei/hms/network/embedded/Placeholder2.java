package com.huawei.hms.network.embedded;

/**
 * Placeholder
 */
public class Placeholder2 {
}

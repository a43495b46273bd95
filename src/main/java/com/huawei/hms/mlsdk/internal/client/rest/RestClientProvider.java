package com.huawei.hms.mlsdk.internal.client.rest;

/**
 * Source of the REST clients of the ML cloud analyzers.
 */
public interface RestClientProvider {
}

package com.huawei.hms.network.embedded;

/**
 * <p>
 * Description: Fallback RC DNS.</br>
 *
 */
public final class FallbackDns extends BaseRcDns {}

package com.huawei.hms.network.embedded;

/**
 * A call of the HTTP stack as its event listener factories see it (the type Call extends).
 */
public interface le {
}

package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.network.embedded.Ae;
import com.huawei.hms.network.embedded.le;

/**
 * Hands out the same wrapped instance for every request.
 */
public final class InterceptorAdapter implements Ae.a {
    private final Ae call;

    public InterceptorAdapter(Ae call) {
        this.call = call;
    }

    /**
     * Every request gets the instance given at construction, after passing it and the chain to the
     * static helper.
     */
    @Override
    public final Ae a(le chain) {
        Ae call = this.call;
        Ae.a(call, chain);
        return call;
    }
}

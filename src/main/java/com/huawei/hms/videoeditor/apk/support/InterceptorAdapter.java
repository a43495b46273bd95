/*
 * Event-listener factory that returns the single listener given at construction for every call,
 * first passing the call to BaseEventListener.forCall.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.network.embedded.BaseEventListener;
import com.huawei.hms.network.embedded.Call;

/**
 * Hands out the same wrapped instance for every request.
 */
public final class InterceptorAdapter implements BaseEventListener.Factory {
    private final BaseEventListener call;

    public InterceptorAdapter(BaseEventListener call) {
        this.call = call;
    }

    @Override
    public final BaseEventListener create(Call chain) {
        BaseEventListener call = this.call;
        BaseEventListener.forCall(call, chain);
        return call;
    }
}

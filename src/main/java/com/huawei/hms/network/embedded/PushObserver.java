package com.huawei.hms.network.embedded;

import java.util.List;

/**
 * Decides about streams the server pushes: true cancels them.
 */
public interface PushObserver extends FrameHandler {
    boolean onRequest(int streamId, List<Header> requestHeaders);
}

package com.huawei.hms.network.embedded;

import java.util.List;

/**
 * What a protocol stack offers: its protocols and a way to send a request with them.
 */
public interface ProtocolInfo {
    List<Protocol> getProtocols();

    Call newCall(Request request);

    interface Factory {
        ProtocolInfo create();
    }
}

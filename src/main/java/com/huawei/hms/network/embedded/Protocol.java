/*
 * Lists the protocols a connection may use, each tied to a text identifier that toString returns
 * and get maps back.
 */
package com.huawei.hms.network.embedded;

/**
 * The protocols a connection may speak.
 */
public enum Protocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    SPDY_3("spdy/3.1"),
    HTTP_2("h2"),
    H2_PRIOR_KNOWLEDGE("h2_prior_knowledge"),
    QUIC("quic");

    public final String protocol;

    Protocol(String protocol) {
        this.protocol = protocol;
    }

    public static Protocol get(String protocol) {
        // Searches the values in turn by identifier; an unknown or null string throws instead of
        // returning null.
        for (Protocol value : values()) {
            if (value.protocol.equals(protocol)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unexpected protocol: " + protocol);
    }

    @Override
    public String toString() {
        return protocol;
    }
}

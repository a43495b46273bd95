package com.huawei.hms.framework.network.restclient.hwhttp.cronet;

/**
 * Decides whether QUIC through Cronet may be used. Cronet needs its native engine, which this
 * app does not ship, so QUIC is never negotiated.
 */
public class CronetNegotiateManager {
    public static final String CRONET_ENGINE = "org.chromium.net.CronetEngine";

    private static final CronetNegotiateManager INSTANCE = new CronetNegotiateManager();

    public static CronetNegotiateManager getInstance() {
        return INSTANCE;
    }

    /**
     * True only when the Cronet engine class is on the class path.
     */
    public boolean isSupportCronet() {
        try {
            Class.forName(CRONET_ENGINE);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public boolean isAvailable() {
        return isSupportCronet();
    }

    public void lazyInitHmsQuicLoader() {
    }

    public void loadQuicConf() {
    }

    /**
     * No host has a QUIC hint without a Cronet engine.
     */
    public boolean isEnableQuic(String domain, int port) {
        return false;
    }
}

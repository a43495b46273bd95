package com.huawei.agconnect.apms.instrument;

import com.huawei.agconnect.apms.Agent;
import com.huawei.agconnect.apms.LoggerFactory;

import java.net.URLConnection;

/**
 * Entry point of URLConnection metering: opened connections pass through here and are handed back
 * to the caller.
 */
public final class URLConnectionInstrumentation {
    private URLConnectionInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        if (connection != null && !Agent.isDisabled()) {
            LoggerFactory.logger.debug("open connection: " + connection.getURL());
        }
        return connection;
    }
}

/*
 * Named task that, when run, makes the HTTP/2 connection write a ping with ack false and the
 * payload values 2 and 0.
 */
package com.huawei.hms.network.embedded;

public class SettingsAckTask extends NamedRunnable {

    public final Http2Connection connection;

    public SettingsAckTask(Http2Connection connection, String name, Object... args) {
        super(name, args);
        this.connection = connection;
    }

    @Override
    public void execute() {
        this.connection.writePing(false, 2, 0);
    }
}

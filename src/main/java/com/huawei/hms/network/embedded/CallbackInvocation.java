/*
 * Runs the settings step of an HTTP/2 connection reader as a named task: execute passes the stored
 * clearPrevious flag and settings to applyAndAckSettings on the captured reader.
 */
package com.huawei.hms.network.embedded;

public class CallbackInvocation extends NamedRunnable {

    public final Http2Connection.ReaderRunnable readerRunnable;
    public final boolean clearPrevious;
    public final Http2Settings settings;

    /**
     * Name and args go to the NamedRunnable constructor; the other three arguments are kept for
     * execute.
     */
    public CallbackInvocation(Http2Connection.ReaderRunnable readerRunnable, String name, Object[] args, boolean clearPrevious, Http2Settings settings) {
        super(name, args);
        this.readerRunnable = readerRunnable;
        this.clearPrevious = clearPrevious;
        this.settings = settings;
    }

    @Override // com.huawei.hms.network.embedded.NamedRunnable
    public void execute() {
        this.readerRunnable.applyAndAckSettings(this.clearPrevious, this.settings);
    }
}

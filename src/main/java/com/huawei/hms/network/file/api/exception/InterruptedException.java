/*
 * Checked network exception, a NetworkException subclass, built from a message and optionally an
 * underlying cause.
 */
package com.huawei.hms.network.file.api.exception;

public class InterruptedException extends NetworkException {
    public InterruptedException(String message) {
        super(message);
    }

    public InterruptedException(String message, Throwable cause) {
        super(message, cause);
    }
}

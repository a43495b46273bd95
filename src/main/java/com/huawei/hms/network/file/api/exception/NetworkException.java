/*
 * Checked exception for network errors, built from a message and optionally the cause that
 * triggered it.
 */
package com.huawei.hms.network.file.api.exception;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}

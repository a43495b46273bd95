package com.huawei.hvi.ability.component.exception;

/**
 * An unchecked failure the caller is not expected to handle.
 */
public class UnHandleException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UnHandleException(String message) {
        super(message);
    }

    public UnHandleException(Throwable cause) {
        super(cause);
    }
}

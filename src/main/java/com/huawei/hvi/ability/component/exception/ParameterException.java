/*
 * Checked exception for invalid parameters that can carry an int code; the constructors without a
 * code leave it at 0, and the no-argument one uses a fixed default message.
 */
package com.huawei.hvi.ability.component.exception;

/**
 * 参数异常
 *
 */
public class ParameterException extends Exception {
    public int code;

    public ParameterException() {
        super("Parameter is not valid ");
    }

    public ParameterException(String message) {
        super(message);
    }

    public ParameterException(int code) {
        this();
        this.code = code;
    }

    public ParameterException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}

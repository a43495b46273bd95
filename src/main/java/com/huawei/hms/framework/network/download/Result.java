package com.huawei.hms.framework.network.download;

/**
 * Outcome of a task operation: code 0 is success; a Result made without arguments carries the
 * general failure code 1.
 */
public class Result {
    public static final int SUCCESS = 0;

    public static final int FAILED = 1;

    public int code = FAILED;

    public String message = "";

    public Result() {
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", message=" + message + "}";
    }
}

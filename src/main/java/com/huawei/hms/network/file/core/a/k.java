package com.huawei.hms.network.file.core.a;

import com.huawei.hms.network.file.core.ErrorMessageEnum;

import java.io.Closeable;

/**
 * Result of a task: its code, the task, the response and a message.
 */
public class k<T extends j<?>> implements ResponseHolder {
    public final ErrorMessageEnum code;

    public T task;

    public Closeable response;

    public String message;

    public k(ErrorMessageEnum code) {
        this.code = code;
    }

    public void a(T task) {
        this.task = task;
    }

    public void a(Closeable response) {
        this.response = response;
    }

    public void a(String message) {
        this.message = message;
    }

    @Override
    public Closeable getResponse() {
        return response;
    }

    public ErrorMessageEnum b() {
        return code;
    }
}

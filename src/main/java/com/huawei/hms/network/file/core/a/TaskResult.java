/*
 * Outcome of a task: a code fixed at construction, with the task, the response and a message
 * filled in later through setters.
 */
package com.huawei.hms.network.file.core.a;

import com.huawei.hms.network.file.core.ErrorMessageEnum;

import java.io.Closeable;

/**
 * Result of a task: its code, the task, the response and a message.
 */
public class TaskResult<T extends Task<?>> implements ResponseHolder {
    public final ErrorMessageEnum code;

    public T task;

    public Closeable response;

    public String message;

    /**
     * The code is the only value required up front, for example TaskResultCode.SUCCESS.
     */
    public TaskResult(ErrorMessageEnum code) {
        this.code = code;
    }

    public void setTask(T task) {
        this.task = task;
    }

    public void setResponse(Closeable response) {
        this.response = response;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null until setResponse is called.
     */
    @Override
    public Closeable getResponse() {
        return response;
    }

    public ErrorMessageEnum getCode() {
        return code;
    }
}

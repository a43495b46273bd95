/*
 * Shared do-nothing Cancelable, returned instead of null: cancel has no effect and isCanceled
 * always returns false.
 */
package com.huawei.hvi.ability.util.concurrent;

/**
 * 空实现，避免Cancelable为null
 */
public final class NoopCancelable implements Cancelable
{
    public static NoopCancelable INSTANCE = new NoopCancelable();

    public static NoopCancelable getInstance() {
        return INSTANCE;
    }

    @Override
    public void cancel() {}

    @Override
    public boolean isCanceled() {
        return false;
    }
}

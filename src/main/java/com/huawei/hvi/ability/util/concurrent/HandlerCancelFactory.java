/*
 * Pairs a Handler with the Runnable posted to it so the caller can withdraw that Runnable later.
 * cancel removes it from the handler's queue and sets a volatile flag, which isCanceled reports.
 */
package com.huawei.hvi.ability.util.concurrent;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.huawei.hvi.ability.component.log.Logger;

/**
 * 取消handler runnable实现类
 */
public final class HandlerCancelFactory implements Cancelable
{
    public final Handler handler;

    public final Runnable runnable;

    public volatile boolean cancelled = false;

    public HandlerCancelFactory(@Nullable Handler handler, @Nullable Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    /**
     * Create HandlerCancelFactory
     *
     * @param handler target handler
     * @param runnable target runnable
     * @return HandlerCancelFactory instance.
     */
    public static HandlerCancelFactory create(@Nullable Handler handler, @Nullable Runnable runnable) {
        return new HandlerCancelFactory(handler, runnable);
    }

    @Override
    public void cancel() {
        // With either part null there is nothing to remove, so the flag stays false and isCanceled
        // keeps reporting not cancelled.
        if (runnable == null || handler == null) {
            Logger.e("PostCancelable", "runnable or handler not set, cannot cancel");
            return;
        }
        // removeCallbacks drops only pending posts; a run already in progress continues, yet the
        // flag is still set.
        handler.removeCallbacks(runnable);
        cancelled = true;
    }

    /**
     * 判断是否已经取消
     *
     * @return true 如果已取消
     */
    @Override
    public boolean isCanceled() {
        return cancelled;
    }
}

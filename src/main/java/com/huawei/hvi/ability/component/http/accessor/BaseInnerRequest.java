package com.huawei.hvi.ability.component.http.accessor;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.concurrent.ThreadPoolUtil;

/**
 * Base of every request: send hands the event to the accessor the subclass prepares, and the
 * result comes back through doCompleted or doError, on the main thread unless the callback was
 * told otherwise.
 *
 * @param <E> event type
 * @param <R> response type
 */
public abstract class BaseInnerRequest<E extends InnerEvent, R extends InnerResponse> {
    public void send(E event) {
        if (event == null) {
            Logger.w(getLogTag(), "send: event is null");
            return;
        }
        PooledAccessor<E, R> accessor = preparePooledAccessor(new InnerHttpCallback(), event);
        if (accessor == null) {
            Logger.w(getLogTag(), "send: no accessor");
            return;
        }
        accessor.startup();
    }

    public abstract PooledAccessor<E, R> preparePooledAccessor(InnerHttpCallback innerHttpCallback, E event);

    public abstract void doCompleted(E event, R response);

    public abstract void doError(E event, int errCode);

    public abstract String getLogTag();

    /**
     * Passes the accessor's result to doCompleted or doError, on the main thread by default.
     */
    public class InnerHttpCallback implements HttpCallBackListener<E, R> {
        private volatile boolean callbackRunMainThread = true;

        public void setCallbackRunMainThread(boolean callbackRunMainThread) {
            this.callbackRunMainThread = callbackRunMainThread;
        }

        @Override
        public void onComplete(final E event, final R response) {
            dispatch(new Runnable() {
                @Override
                public void run() {
                    doCompleted(event, response);
                }
            });
        }

        @Override
        public void onError(final E event, final int errCode, String errMsg) {
            Logger.w(getLogTag(), "request error " + errCode + ": " + errMsg);
            dispatch(new Runnable() {
                @Override
                public void run() {
                    doError(event, errCode);
                }
            });
        }

        private void dispatch(Runnable task) {
            if (callbackRunMainThread) {
                ThreadPoolUtil.postToMain(task);
            } else {
                task.run();
            }
        }
    }
}

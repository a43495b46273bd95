/*
 * Receives every EventMessage posted on the given EventBus and hands it to the inherited action
 * filtering and dispatch.
 */
package com.huawei.hvi.ability.component.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 异步消息接收器
 */
public class AsyncSubscriber extends BaseSubscriber {
    /**
     * @param eventBus 消息总线
     * @param receiver 接收器
     */
    public AsyncSubscriber(EventBus eventBus, IEventMessageReceiver receiver) {
        super(eventBus, receiver);
    }

    /**
     * ASYNC runs each delivery on a pool thread, never the posting thread or the main thread.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.ASYNC)
    public void onEventMessage(EventMessage msg) {
        dispatch(msg);
    }
}

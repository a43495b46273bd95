/*
 * Receives every EventMessage posted on the given EventBus and hands it to the inherited action
 * filtering and dispatch.
 */
package com.huawei.hvi.ability.component.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主线程消息接收器
 *
 */
public class MainSubscriber extends BaseSubscriber {
    /**
     * @param eventBus 消息总线
     * @param receiver 接收器
     */
    public MainSubscriber(EventBus eventBus, IEventMessageReceiver receiver) {
        super(eventBus, receiver);
    }

    /**
     * MAIN runs the handler on the Android main thread, so slow receivers delay the UI.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage msg) {
        dispatch(msg);
    }
}

package com.huawei.hvi.ability.component.eventbus;

import com.huawei.hms.videoeditor.apk.support.EventBus;
import com.huawei.hms.videoeditor.apk.support.Subscribe;
import com.huawei.hms.videoeditor.apk.support.ThreadMode;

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
     * Delivery runs on the bus's ASYNC mode, so receivers must not assume they are on the posting
     * thread or the main thread.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.ASYNC)
    public void onEventMessage(EventMessage msg) {
        dispatch(msg);
    }
}

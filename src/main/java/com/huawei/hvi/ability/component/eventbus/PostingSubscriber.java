package com.huawei.hvi.ability.component.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 事件分发，在发布消息的线程中处理。
 *
 * <p>使用方法的注解
 * &#064;Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
 *
 * 参数说明：
 * priority : 事件注册的优先级，越大越高
 * sticky : 表示事件是否为Sticky事件
 * threadMode : 表示事件执行的线程模式
 * ASYNC : 异步线程池中回调
 * POSTING : 发布消息的线程中回调
 * MAIN ：UI线程中回调
 * BACKGROUND ： 后台线程中回调
 *
 */
public class PostingSubscriber extends BaseSubscriber {
    /**
     * @param eventBus 消息总线
     * @param receiver 接收器
     */
    public PostingSubscriber(EventBus eventBus, IEventMessageReceiver receiver) {
        super(eventBus, receiver);
    }

    /**
     * Delivery runs on the thread that calls Publisher.post, so receiver work blocks that call
     * until it finishes. Receiver exceptions are caught in dispatch and do not reach the poster.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onEventMessage(EventMessage msg) {
        dispatch(msg);
    }
}

package com.huawei.hvi.ability.component.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 后台线程消息接收器，事件在后台线程中分发处理。
 *
 * <p>使用方法的注解
 * &#064;Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.BACKGROUND)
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
public class BackgroundSubscriber extends BaseSubscriber {
    /**
     * @param eventBus 消息总线
     * @param receiver 接收器
     */
    public BackgroundSubscriber(EventBus eventBus, IEventMessageReceiver receiver) {
        super(eventBus, receiver);
    }

    /**
     * Delivery runs on the bus's BACKGROUND mode. Priority 0 and non-sticky are the same for all
     * four subscriber types, so none of them is delivered before another by priority.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(EventMessage msg) {
        dispatch(msg);
    }
}

/*
 * Shared subscriber core that pairs an EventBus with a receiver and an IntentFilter of wanted
 * actions. Callers add actions, then register. The annotated handler in each subclass calls
 * dispatch, which drops messages whose action is not in the filter, unregisters when the receiver
 * reports it should, and otherwise forwards the message. Errors from registering, unregistering
 * and the receiver are logged, not thrown.
 */
package com.huawei.hvi.ability.component.eventbus;

import android.content.IntentFilter;

import org.greenrobot.eventbus.EventBus;
import com.huawei.hvi.ability.component.log.Logger;

/**
 * 基础事件接收器，负责基础事件处理
 */
public abstract class BaseSubscriber implements Subscriber {

    public EventBus eventBus;

    public IEventMessageReceiver receiver;

    /**
     * Starts empty, so no message is delivered until at least one action is added.
     */
    public IntentFilter intentFilter;

    /**
     * 基础接收器构造函数
     *
     * @param eventBus 事件管理类
     * @param receiver 接收器
     */
    public BaseSubscriber(EventBus eventBus, IEventMessageReceiver receiver) {
        this.eventBus = eventBus;
        this.receiver = receiver;
        this.intentFilter = new IntentFilter();
    }

    @Override
    public Subscriber addAction(String action) {
        try {
            intentFilter.addAction(action);
        } catch (Exception e) {
            Logger.e("Subscriber", "add action failed.", e);
        }
        return this;
    }

    @Override
    public Subscriber register() {
        try {
            // Checked first because EventBus throws an exception if the same object is registered
            // twice.
            if (eventBus.isRegistered(this)) {
                Logger.i("Subscriber", "register ignore, already registered.");
                return this;
            }
            eventBus.register(this);
        } catch (Throwable e) {
            Logger.e("Subscriber", "register failed. this is " + this, e);
        }

        return this;
    }

    @Override
    public void unregister() {
        try {
            eventBus.unregister(this);
        } catch (Exception e) {
            Logger.e("Subscriber", "unregister failed. this is " + this, e);
        }
    }

    /**
     * 分发消息
     *
     * @param msg 要分发的消息事件
     */
    public void dispatch(EventMessage msg) {
        if (receiver == null) {
            Logger.w("Subscriber", "onEventMessage, no event listener, ignore.");
            return;
        }

        if (!matchesAction(msg)) {
            return;
        }

        try {
            // Tested on each delivery, after the action matches. Once it returns true, the
            // subscriber unregisters and this message is not delivered.
            if (receiver instanceof AutoUnRegisterReceiver
                    && ((AutoUnRegisterReceiver) receiver).shouldUnRegister()) {
                Logger.i("Subscriber", "IAutoUnRegisterReceiver shouldUnRegister!");
                unregister();
                return;
            }
            receiver.onEventMessageReceive(msg);
        } catch (Exception e) {
            Logger.e("Subscriber", "onEventMessage, process event message failed. ", e);
        }
    }

    /**
     * 是否为注册消息
     *
     * @param msg 消息
     * @return 消息匹配则返回true, 否则返回false
     */
    private boolean matchesAction(EventMessage msg) {
        if (msg == null) {
            return false;
        }

        String action = msg.getAction();
        if (action == null) {
            return false;
        }

        // For example, after addAction("A"), a message with action "A" passes, while a message
        // with action "B" or a null action is dropped.
        return intentFilter.matchAction(action);
    }
}

package com.huawei.hvi.ability.component.eventbus;

import org.greenrobot.eventbus.EventBus;
import com.huawei.hvi.ability.component.log.Logger;

/**
 * 消息发布者
 * <p>用法示例：
 * <pre>
 * <code>
 * Publisher publisher = eventBus.getPublisher();
 *
 * // 发送一个消息，提供消息，如 ，一个action 或者 extra bundle
 * EventMessage msg = new EventMessage(action).putExtra(key, value);
 *
 * publisher.post(msg);
 * </code>
 * </pre>
 */
public class Publisher {
    public static final String TAG = "Publisher";

    /**
     * Shared with the subscribers created by the same BaseEventBus. A post goes only to
     * subscribers registered on this bus.
     */
    public EventBus mEventBus;

    /**
     * Create a publisher.
     *
     * @param engine The event bus to post events to.
     */
    public Publisher(EventBus engine) {
        this.mEventBus = engine;
    }

    /**
     * Put messages into a broadcast event pool, and the event can be listened by its receivers.
     * <p>
     * <p>The event is one of EventMessage with its action and other extra data.
     * <p>If the event can match a Receiver, in terms of the action, it will deliver messages to the
     * receiver.
     *
     * @param msg An EventMessage to be put into a broadcast event pool.
     */
    public void post(EventMessage msg) {
        // Exceptions from the bus are logged and swallowed, so the caller cannot tell whether
        // delivery happened. Errors that are not Exceptions still propagate.
        try {
            mEventBus.post(msg);
        } catch (Exception e) {
            Logger.e(TAG, "post failed. this is " + this, e);
        }
    }
}

package com.huawei.hvi.ability.component.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件基类，用于统一管理订阅，发布
 */
public abstract class BaseEventBus {

    /**
     * Guards only the lazy creation of mPublisher. getPublisher holds this lock while getEventBus
     * takes eventBusLock, and getEventBus never takes this one, so the lock order is fixed and the
     * two cannot deadlock.
     */
    public Object publishLock = new Object();

    public Object eventBusLock = new Object();

    /**
     * Created on first use and shared by every subscriber and the publisher from this instance, so
     * a post reaches only subscribers created from the same BaseEventBus, as long as this public
     * field is not replaced.
     */
    public EventBus mEventBus;

    public Publisher mPublisher;

    /**
     * 创建消息订阅者,默认在 主线程（UI）执行.
     * <p>
     * 用法示例：
     * <p>
     * <pre>
     * <code>
     * {@link Subscriber} listener = getSubscriber(new IEventMessageReceiver() {
     * &#64;Override
     * public void onEventMessageReceive(EventMessage message) {
     * // Reseiver methods
     * }
     * });
     *
     * listener.addAction(action1)
     *         .addAction(action2);
     *
     * listener.register();
     * </code>
     * </pre>
     *
     * @param receiver A IEventMessageReceiver to handle event message.
     * @return A Subscriber to add intent filters.
     */
    public Subscriber getSubscriber(IEventMessageReceiver receiver) {
        // Each call builds a new subscriber with an empty action filter. Nothing is delivered
        // until actions are added and register() is called.
        return new MainSubscriber(getEventBus(), receiver);
    }

    /**
     * 创建消息订阅者,后台线程执行.
     * <p>
     * 用法示例：
     * <p>
     * <pre>
     * <code>
     * {@link Subscriber} listener = getSubscriberBackground(new IEventMessageReceiver() {
     * &#64;Override
     * public void onEventMessageReceive(EventMessage message) {
     *
     * }
     * });
     *
     * listener.addAction(action1)
     *         .addAction(action2);
     * listener.register();
     * </code>
     * </pre>
     *
     * @param receiver A IEventMessageReceiver to handle event message.
     * @return A Subscriber to add intent filters.
     */
    public Subscriber getSubscriberBackground(IEventMessageReceiver receiver) {
        return new BackgroundSubscriber(getEventBus(), receiver);
    }

    /**
     * 创建消息订阅者,在发布消息的线程中执行.
     * <p>
     * 用法示例：
     * <p>
     * <pre>
     * <code>
     * {@link Subscriber} listener = getSubscriberPosting(new IEventMessageReceiver() {
     * &#64;Override
     * public void onEventMessageReceive(EventMessage message) {
     * // Reseiver methods
     * }
     * });
     *
     * listener.addAction(action1)
     *         .addAction(action2);
     *
     * listener.register();
     * </code>
     * </pre>
     *
     * @param receiver A IEventMessageReceiver to handle event message.
     * @return A Subscriber to add intent filters.
     */
    public Subscriber getSubscriberPosting(IEventMessageReceiver receiver) {
        return new PostingSubscriber(getEventBus(), receiver);
    }

    /**
     * Create message subscriber, async execution.
     * <p>
     * The usage is like:
     *
     * <pre>
     * Subscriber subscriber = getSubscriberAsync(new IEventMessageReceiver() {
     * &#64;Override
     * public void onEventMessageReceive(EventMessage msg) {
     *
     * }
     * });
     *
     * subscriber.addAction(action1);
     * subscriber.addAction(action2);
     *
     * subscriber.register();
     * </pre>
     *
     * @param handler A IEventMessageReceiver to handle messages which were listened.
     * @return A Subscriber to add intent filters.
     */
    public Subscriber getSubscriberAsync(IEventMessageReceiver handler) {
        return new AsyncSubscriber(getEventBus(), handler);
    }

    /**
     * Create message publisher.
     * <p>
     * The usage is like:
     *
     * <pre>
     * Publisher publisher = getPublisher();
     *
     * // provide message, e.g. action or extra bundle
     * EventMessage msg = new EventMessage(action).putExtra(key, value);
     *
     * publisher.post(msg);
     * </pre>
     *
     * @return Publisher A Publisher to put broadcast events to Event Pool.
     */
    public Publisher getPublisher() {
        // Checking and assigning under the lock keeps concurrent first calls from creating two
        // publishers. Every later call returns the same instance.
        synchronized (publishLock) {
            if (mPublisher == null) {
                mPublisher = new Publisher(getEventBus());
            }
            return mPublisher;
        }
    }

    /**
     * Every subscriber and the publisher get their bus from here. The lock stops two threads on
     * their first call from each creating their own bus.
     */
    private EventBus getEventBus() {
        synchronized (eventBusLock) {
            if (mEventBus == null) {
                mEventBus = new EventBus();
            }
            return mEventBus;
        }
    }
}

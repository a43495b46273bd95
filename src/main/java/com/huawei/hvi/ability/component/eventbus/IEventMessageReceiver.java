package com.huawei.hvi.ability.component.eventbus;

/**
 * Receives the event messages whose action a subscriber listens for.
 */
public interface IEventMessageReceiver {
    void onEventMessageReceive(EventMessage msg);
}

package com.huawei.hvi.ability.component.eventbus;

/**
 * A registration on the event bus for a set of actions.
 */
public interface Subscriber {
    Subscriber addAction(String action);

    Subscriber register();

    void unregister();
}

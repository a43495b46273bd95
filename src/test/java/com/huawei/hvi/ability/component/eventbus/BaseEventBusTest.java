/*
 * Checks a bus built as an empty anonymous subclass against two kinds of subscriber: one from
 * getSubscriberPosting, which receives matching messages during post itself, and one from
 * getSubscriber, which receives them only once the main looper is idled.
 */
package com.huawei.hvi.ability.component.eventbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Subscribers receive the actions they listen for, nothing posted before they register (the
 * subscribers are not sticky), and nothing after they unregister.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseEventBusTest {
    @Test
    public void subscribePostStickyUnsubscribe() {
        BaseEventBus bus = new BaseEventBus() {
        };
        List<String> posting = Collections.synchronizedList(new ArrayList<>());
        List<String> main = Collections.synchronizedList(new ArrayList<>());

        // Posted before anyone registers: lost, because no subscriber is sticky.
        bus.getPublisher().post(message("login", "early"));

        // Listens to login and logout; its list fills during each post, before any idling.
        Subscriber postingSubscriber = bus.getSubscriberPosting(msg -> posting.add(msg.getStringExtra("v")))
            .addAction("login").addAction("logout").register();
        Subscriber mainSubscriber = bus.getSubscriber(msg -> main.add(msg.getStringExtra("v")))
            .addAction("login").register();

        bus.getPublisher().post(message("login", "one"));
        // No subscriber listens to "other", so this message reaches neither list.
        bus.getPublisher().post(message("other", "ignored"));
        bus.getPublisher().post(message("logout", "two"));
        assertEquals(Arrays.asList("one", "two"), posting);
        // Only after idling has the main-looper subscriber received its one login message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("one"), main);

        postingSubscriber.unregister();
        mainSubscriber.unregister();
        bus.getPublisher().post(message("login", "late"));
        shadowOf(Looper.getMainLooper()).idle();
        // The counts stay at two and one: the late login reached neither subscriber after
        // unregister.
        assertEquals(2, posting.size());
        assertEquals(1, main.size());

    }

    private static EventMessage message(String action, String value) {
        EventMessage message = new EventMessage(action);
        message.putExtra("v", value);
        return message;
    }
}

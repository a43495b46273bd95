/*
 * Walks one AnalyticsInstanceManager through its life: createInstance before init yields nothing,
 * init reads the app id and collector URL, and the instance for tag h11 then receives events
 * through onEventChecked and onEventWithParams. The code reads that instance's events list
 * directly to count what is kept, dropped and flushed.
 */
package com.huawei.hms.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.huawei.hianalytics.abc.ijk.cde;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The analytics instance manager starts with the app id and collector URL of the app's services
 * config; an instance then takes the checked events, drops them while collection is off, and flushes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsInstanceManagerTest {
    @Test
    public void eventsAreCheckedKeptAndFlushed() {
        Application context = RuntimeEnvironment.getApplication();
        AnalyticsInstanceManager manager = new AnalyticsInstanceManager();
        // no instance before a collector is known
        manager.createInstance(context, "h11", "");
        assertEquals(null, manager.getInstanceByTag("h11"));

        manager.init(context);
        assertTrue(manager.initialized);
        assertEquals("100000001", manager.getAppId());
        assertEquals("https://editor-api.example:8443/common/hmshioperqrt", manager.getCollectorUrl());
        manager.createInstance(context, "h11", "");
        cde instance = manager.getInstanceByTag("h11");
        Bundle params = new Bundle();
        params.putString("template", "t1");
        // Of these three calls only the first is kept: the event name that starts with a digit and
        // the parameter with an empty key are both rejected.
        manager.onEventChecked("h11", "useTemplate", params, null);
        manager.onEventChecked("h11", "1badId", params, null);
        manager.onEventChecked("h11", "useTemplate", bundleWithEmptyKey(), null);
        assertEquals(1, instance.events.size());
        // A kept event is stored as a string beginning with 0|useTemplate|; nothing after that
        // prefix is checked.
        assertTrue(instance.events.get(0), instance.events.get(0).startsWith("0|useTemplate|"));

        // Turning collection off also discards the event already pending, because the size is 0
        // right after the next call, which is itself dropped.
        manager.setAnalyticsEnabled("h11", false, null);
        manager.onEventChecked("h11", "useTemplate", params, null);
        assertEquals(0, instance.events.size());
        manager.setAnalyticsEnabled("h11", true, null);
        // After collection is turned back on, onEventWithParams is kept as well, giving one
        // pending event again.
        manager.onEventWithParams("h11", "exportVideo", params);
        assertEquals(1, instance.events.size());
        // flush leaves the list empty.
        manager.flush("h11", null);
        assertEquals(0, instance.events.size());
    }

    private static Bundle bundleWithEmptyKey() {
        Bundle bundle = new Bundle();
        bundle.putString("", "x");
        return bundle;
    }
}

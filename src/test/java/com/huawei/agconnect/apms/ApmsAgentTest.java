/*
 * Drives three monitors of the performance agent through their own entry points and checks what
 * their listeners and meters record. The app-state check calls onActivityStarted and
 * onActivityStopped directly, then submits empty tasks to the monitor's executor and waits on
 * them, so the work those calls queued has run before anything is asserted. The ANR check depends
 * on Robolectric's main looper not running the posted probe, and on ShadowSystemClock to move time
 * forward. The metering check reads a 3000-byte body through the wrappers for both OkHttp 3 and
 * OkHttp 2. Each check removes what it registered on the shared singletons in a finally block.
 */
package com.huawei.agconnect.apms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.huawei.agconnect.apms.collect.model.event.anr.BlockProcessor;
import com.huawei.agconnect.apms.util.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * The performance agent's app state monitor starts a session when the app comes to the
 * foreground, the ANR monitor finds a main thread that stops answering, and OkHttp response bodies
 * are metered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmsAgentTest {
    /**
     * Filled from listener callbacks that can run off the test thread, so a CopyOnWriteArrayList
     * is used; entries keep their arrival order.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void foregroundStartsASession() throws Exception {
        AppStateMonitor monitor = AppStateMonitor.getInstance();
        AppStateListener listener = new AppStateListener() {
            @Override
            public void onForeground(AppStateEvent event) {
                events.add("foreground");
            }

            @Override
            public void onBackground(AppStateEvent event) {
                events.add("background");
            }
        };
        // Records the id of each session the manager reports, so it can be matched against
        // Session.getInstance() below.
        SessionListener sessions = session -> events.add("session " + session.getId());
        monitor.addListener(listener);
        // Registering SessionManager with the monitor is how a foreground change reaches it and
        // produces the session event counted below.
        monitor.addListener(SessionManager.getInstance());
        SessionManager.getInstance().addSessionListener(sessions);
        try {
            // two activities start, then both stop
            monitor.onActivityStarted();
            monitor.onActivityStarted();
            // The assertion runs inside an executor task, so it sees the state after the work
            // queued by both starts.
            monitor.executor.submit(() -> assertFalse(monitor.isBackground())).get();
            monitor.onActivityStopped();
            monitor.onActivityStopped();
            // the background check is queued behind the stops
            monitor.executor.submit(() -> { }).get();
            monitor.executor.submit(() -> { }).get();
            // Three events: foreground and the session event in either order, then a single
            // background after both stops.
            assertEquals(3, events.size());
            assertTrue(events.subList(0, 2).contains("foreground"));
            assertTrue(events.subList(0, 2).contains("session " + Session.getInstance().getId()));
            assertEquals("background", events.get(2));
            assertTrue(monitor.isBackground());

            // one activity stops and the next starts before the background check runs (the worker
            // waits until all three are queued)
            CountDownLatch queued = new CountDownLatch(1);
            monitor.executor.execute(() -> {
                try {
                    queued.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            // With the blocking task holding the executor, these three calls only queue their
            // work.
            monitor.onActivityStarted();
            monitor.onActivityStopped();
            monitor.onActivityStarted();
            queued.countDown();
            monitor.executor.submit(() -> { }).get();
            // Five is the three earlier events plus exactly two more; the stop between the two
            // starts added no background event, and isBackground confirms the app stays in the
            // foreground.
            assertEquals(5, events.size());
            assertFalse(monitor.isBackground());
            // Stops the last activity and drains the executor twice, so the background check
            // queued by this stop has run before the listeners are removed.
            monitor.onActivityStopped();
            monitor.executor.submit(() -> { }).get();
            monitor.executor.submit(() -> { }).get();
        } finally {
            // The monitor and the manager are process-wide singletons, so the listeners added
            // above are removed even when an assertion fails.
            SessionManager.getInstance().removeSessionListener(sessions);
            monitor.listeners.remove(listener);
            monitor.listeners.remove(SessionManager.getInstance());
        }
    }

    @Test
    public void blockedMainThreadIsReported() throws Exception {
        AnrMonitor monitor = AnrMonitor.getInstance();
        List<Thread> blocked = new CopyOnWriteArrayList<>();
        // Collects each thread the monitor reports as blocked.
        BlockProcessor processor = thread -> blocked.add(thread);
        // Adds the main-thread probe that the code below fetches as blockMessages.get(0).
        monitor.addMainThreadBlockMessage();
        monitor.addBlockProcessor(processor);
        monitor.start();
        try {
            // the probe is posted to the main looper, which (paused here) does not run it
            BlockMessage probe = AnrMonitor.blockMessages.get(0);
            // Polls up to 100 times at 20 ms, about two seconds, for the monitor to post the
            // probe.
            for (int i = 0; i < 100 && !probe.posted; i++) {
                Thread.sleep(20);
            }
            assertTrue(probe.posted);
            // With the probe still not run, moving the clock six seconds ahead makes it look
            // unanswered for that long, which is enough for the monitor to report a block.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
            // Polls up to 300 times at 20 ms, about six seconds of real time, for the report to
            // arrive.
            for (int i = 0; i < 300 && blocked.isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals(1, blocked.size());
            // The reported thread must be the main looper's thread, the one the probe is waiting
            // on.
            assertSame(Looper.getMainLooper().getThread(), blocked.get(0));
        } finally {
            // Stops the monitor and waits up to about six seconds for isRunning to turn false, so
            // a later start of the singleton does not find it still running.
            monitor.stop();
            monitor.removeBlockProcessor(processor);
            monitor.removeMainThreadBlockMessage();
            for (int i = 0; i < 300 && monitor.isRunning(); i++) {
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void responseBodiesAreMetered() throws Exception {
        StubServer server = StubServer.ensureStarted();
        // Serves a body of 3000 zero bytes as text/plain on /h11-apms.
        server.route("/h11-apms", exchange -> StubServer.send(exchange, 200, "text/plain", new byte[3000]));
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://api.example:8443/h11-apms").build();
        try (Response response = client.newCall(request).execute()) {
            NetworkTransaction transaction = new NetworkTransaction();
            // Reading the whole body through the wrapper leaves the transaction reported, with
            // 3000 bytes received.
            MeteredResponseBody body = new MeteredResponseBody(response.body(), transaction);
            assertEquals(3000, body.bytes().length);
            assertTrue(transaction.isReported());
            assertEquals(3000, transaction.bytesReceived);
        }
        // and the same on OkHttp 2
        com.squareup.okhttp.Response response = new com.squareup.okhttp.OkHttpClient()
            .newCall(new com.squareup.okhttp.Request.Builder().url("https://api.example:8443/h11-apms").build()).execute();
        // HttpMetric takes the place of NetworkTransaction for the OkHttp 2 wrapper, with the same
        // reported flag and byte count.
        HttpMetric metric = new HttpMetric();
        MonitoredResponseBody body = new MonitoredResponseBody(response.body(), metric);
        assertEquals(3000, body.bytes().length);
        assertTrue(metric.isReported());
        assertEquals(3000, metric.bytesReceived);
    }
}

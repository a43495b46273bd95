/*
 * Connects to one of several addresses by starting attempts in rounds and keeping the first socket
 * that connects. connect blocks the caller while each round stamps startTime, schedules a
 * RaceTimerTask on a daemon timer and waits on a fresh latch. The static helpers read and change
 * the selector's state: createRacer hands out addresses in order, and handleResult settles the
 * winner. done, canceled, winner and lastError are volatile because other threads write them while
 * the loop reads them.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Races a host's addresses: a new attempt starts every delay ms while none has connected, and the
 * first to connect wins; the others are closed.
 */
public class PlatformRouteSelector extends RouteSelector {
    public static final String TAG = "PlatformRouteSelector";

    /**
     * Extra milliseconds added to each round's wait; getDelay returns it.
     */
    public static final long DEFAULT_DELAY = 500L;

    /**
     * One pool shared by every selector; the completion services built in connect run on it.
     */
    public static final ExecutorService EXECUTOR = ExecutorsUtils.newCachedThreadPool("NetworkKit_Racer");

    public final List<Racer> racers = new ArrayList<>();

    public final long delay;

    /**
     * Index of the next address to hand out; only createRacer reads and advances it, under the
     * class lock.
     */
    public int nextIndex;

    public volatile boolean done;

    public volatile boolean canceled;

    public volatile long startTime;

    public volatile Racer winner;

    public volatile Exception lastError;

    public PlatformRouteSelector(ArrayList<InetSocketAddress> addresses, int sdkVersion) {
        super(addresses, sdkVersion);
        this.delay = DEFAULT_DELAY;
    }

    @Override
    public Socket connect(Call call, long timeoutMillis, Proxy proxy, RouteSocketFactory socketFactory)
        throws IOException {
        CompletionService<Racer> completionService = new ExecutorCompletionService<>(EXECUTOR);
        // A daemon timer does not keep the JVM alive, and the finally block cancels it so each
        // connect leaves no timer thread behind.
        Timer timer = new Timer("NetworkKit_Race", true);
        try {
            // Runs at most one round per address and stops early once a winner is set or the call
            // is canceled. With 3 addresses and no winner, up to 3 rounds run.
            for (int i = 0; i < addresses.size() && !done && !canceled; i++) {
                CountDownLatch latch = new CountDownLatch(1);
                startTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
                timer.schedule(new RaceTimerTask(this, latch, call, timeoutMillis, proxy, socketFactory,
                    completionService), 0);
                // Waits until finish counts the latch down or timeoutMillis + delay passes, e.g.
                // 10000 + 500 = 10500 ms. A timed-out wait is not treated as an error; the loop
                // just moves on.
                latch.await(timeoutMillis + delay, TimeUnit.MILLISECONDS);
                if (call != null && call.isCanceled()) {
                    canceled = true;
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag after marking canceled, so callers still see it; control
            // then falls through to the winner check.
            canceled = true;
            Thread.currentThread().interrupt();
        } finally {
            timer.cancel();
        }
        if (winner != null) {
            return winner.socket;
        }
        // With no winner, the last recorded attempt error becomes the cause, so the real failure
        // is not lost.
        IOException failure = new IOException("all routes failed");
        if (lastError != null) {
            failure.initCause(lastError);
        }
        throw failure;
    }

    public static boolean isDone(PlatformRouteSelector selector) {
        return selector.done;
    }

    public static boolean isCanceled(PlatformRouteSelector selector) {
        return selector.canceled;
    }

    /**
     * An attempt at the next address, or null when all are being tried.
     */
    public static synchronized Racer createRacer(PlatformRouteSelector selector, Call call, long timeout, Proxy proxy,
        RouteSocketFactory socketFactory) {
        // Each address is handed out once; after the last one, null tells the caller nothing is
        // left.
        if (selector.nextIndex >= selector.addresses.size()) {
            return null;
        }
        return new Racer(selector.addresses.get(selector.nextIndex++), (int) timeout, proxy, socketFactory);
    }

    public static List<Racer> racers(PlatformRouteSelector selector) {
        return selector.racers;
    }

    public static void finish(PlatformRouteSelector selector, CountDownLatch latch) {
        latch.countDown();
    }

    public static long getDelay(PlatformRouteSelector selector) {
        return selector.delay;
    }

    public static long getStartTime(PlatformRouteSelector selector) {
        return selector.startTime;
    }

    public static void setStartTime(PlatformRouteSelector selector, long startTime) {
        selector.startTime = startTime;
    }

    /**
     * The first connected attempt wins; later ones are closed.
     */
    public static synchronized void handleResult(PlatformRouteSelector selector, Racer racer) {
        // This method and createRacer are static synchronized, so they share one class-wide lock
        // across all selectors. An attempt that produced no socket does not count.
        if (racer.socket == null) {
            return;
        }
        // A socket that arrives after a winner or a cancel is closed here, so it does not leak.
        if (selector.done || selector.canceled) {
            racer.close();
            return;
        }
        // Setting done stops connect from starting further rounds; every other racer in racers is
        // then closed.
        selector.done = true;
        selector.winner = racer;
        for (Racer other : selector.racers) {
            if (other != racer) {
                other.close();
            }
        }
    }

    public static void handleError(PlatformRouteSelector selector, String message, Exception e) {
        Logger.w(TAG, "route attempt failed: " + message);
        // Only the latest error is kept; each failure overwrites the previous one.
        selector.lastError = e;
    }

    /**
     * One connection attempt to one address.
     */
    public static final class Racer implements Callable<Racer> {
        public final InetSocketAddress address;

        public final int timeout;

        public final Proxy proxy;

        public final RouteSocketFactory socketFactory;

        /**
         * Written by call on a pool thread and read by handleResult and close, hence volatile.
         */
        public volatile Socket socket;

        Racer(InetSocketAddress address, int timeout, Proxy proxy, RouteSocketFactory socketFactory) {
            this.address = address;
            this.timeout = timeout;
            this.proxy = proxy;
            this.socketFactory = socketFactory;
        }

        @Override
        public Racer call() throws IOException {
            // A failed connect throws out of call and leaves socket null.
            socket = socketFactory.connect(proxy, address, timeout);
            return this;
        }

        void close() {
            // Reads the field once, so the null check and the close act on the same socket.
            Socket current = socket;
            if (current != null) {
                try {
                    current.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }
}

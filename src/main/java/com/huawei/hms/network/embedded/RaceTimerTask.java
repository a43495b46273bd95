/*
 * Timer task that adds one more connection racer to a PlatformRouteSelector race and then waits
 * for a racer to finish. A run submits a new racer to the shared CompletionService and records it
 * in the selector's racer list. It then polls for the remaining delay and passes a finished racer
 * or an error to the selector. On the normal paths it ends by calling finish with the latch.
 */
package com.huawei.hms.network.embedded;

import java.net.Proxy;
import java.util.TimerTask;
import java.util.concurrent.CompletionService;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class RaceTimerTask extends TimerTask {
    public final CountDownLatch countDownLatch;

    public final Call call;

    public final Proxy proxy;

    public final RouteSocketFactory socketFactory;

    public final long timeout;

    public final PlatformRouteSelector routeSelector;

    public final CompletionService completionService;

    public RaceTimerTask(PlatformRouteSelector routeSelector, CountDownLatch countDownLatch,
        Call call, long timeout, Proxy proxy, RouteSocketFactory socketFactory,
        CompletionService completionService) {
        this.routeSelector = routeSelector;

        this.countDownLatch = countDownLatch;

        this.call = call;

        this.timeout = timeout;

        this.proxy = proxy;

        this.socketFactory = socketFactory;

        this.completionService = completionService;
    }

    @Override
    public void run() {
        // A race that is already done or canceled starts no racer, but still reaches finish below.
        if (!PlatformRouteSelector.isDone(routeSelector) && !PlatformRouteSelector.isCanceled(routeSelector)) {
            PlatformRouteSelector.Racer racer =
                PlatformRouteSelector.createRacer(routeSelector, call, timeout, proxy, socketFactory);
            // A null racer means nothing is submitted, yet the task still waits for racers started
            // earlier.
            if (racer != null) {
                completionService.submit(racer);
                PlatformRouteSelector.racers(routeSelector)
                    .add(racer);
            }
            try {
                // Checked again after submitting, because a racer may already have settled the
                // race.
                if (PlatformRouteSelector.isDone(routeSelector) || PlatformRouteSelector.isCanceled(routeSelector)) {
                    PlatformRouteSelector.finish(routeSelector, countDownLatch);
                    return;
                }
                // Wait for whatever is left of the delay since the last start.
                long pollTimeout = PlatformRouteSelector.getDelay(routeSelector)
                    - (TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) - PlatformRouteSelector.getStartTime(routeSelector));
                // Clearing the start time marks this delay as used up. Example: a 250 ms delay
                // started at 1000 ms, polled at 1100 ms, gives pollTimeout 150.
                PlatformRouteSelector.setStartTime(routeSelector, 0L);
                // Returns null when no racer completes within pollTimeout; a negative pollTimeout
                // makes it return at once.
                Future future = completionService.poll(pollTimeout, TimeUnit.MILLISECONDS);
                if (future != null) {
                    // get does not block, since polled futures are complete; a racer's exception
                    // comes back wrapped in ExecutionException.
                    PlatformRouteSelector.Racer socket = (PlatformRouteSelector.Racer) future.get();
                    PlatformRouteSelector.handleResult(routeSelector, socket);
                }
            } catch (InterruptedException | ExecutionException e) {
                PlatformRouteSelector.handleError(routeSelector, e.getMessage(), e);
            }
        }

        PlatformRouteSelector.finish(routeSelector, countDownLatch);
    }
}

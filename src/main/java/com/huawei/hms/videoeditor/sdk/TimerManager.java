/*
 * Runs a callback repeatedly at a fixed interval in milliseconds on a dedicated looper thread.
 * startTimer creates the thread and handler when none exist, then posts the runnable once. The
 * runnable reposts itself through the shared handler field until stopTimer clears that field and
 * quits the looper. Drift is measured against baseTime and triggerCount, which are reset on each
 * start, and a late run shortens the next delay.
 */
package com.huawei.hms.videoeditor.sdk;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.concurrent.CountDownLatch;

public class TimerManager {
    public static final String TAG = "TimerManager";

    public int mInterval;

    public TimerThread mTimerThread;

    public Handler mHandler;

    public Runnable mTimerRunnable;

    public long TIMER_MAX_GAP = 3L;

    public long triggerCount = 0L;

    public long baseTime;

    public TimerManager(int interval) {
        mInterval = interval;
    }

    public void startTimer(TimerTriggerCallback callback) {
        // A second start while a timer is running reuses the handler. The runnable check below
        // then stops it from posting a second chain or replacing the callback.
        if (mHandler == null) {
            mTimerThread = new TimerThread("TimerThread");
            mTimerThread.start();
            // getLooper blocks until the new thread has prepared its looper, so the handler is
            // bound to that thread's queue.
            mHandler = new Handler(mTimerThread.getLooper());
        }

        if (mTimerRunnable == null) {
            mTimerRunnable = new TimerRunnable(callback);
            baseTime = System.currentTimeMillis();
            triggerCount = 0L;
            SmartLog.i(TAG, "startTimer baseTime: " + baseTime);
            mHandler.postDelayed(mTimerRunnable, 0);
        }
    }

    public void stopTimer() {
        if (mTimerRunnable != null && mHandler != null && mTimerThread != null) {
            //remove callbacks and messages
            mHandler.removeCallbacksAndMessages(null);
            // A run that is already executing reads this field into a local, so clearing it makes
            // that run skip its repost. A later start also sees null and creates a fresh thread.
            mHandler = null;
            mTimerRunnable = null;
            //quit Looper of the Timer thread
            mTimerThread.getLooper().quit();
        } else {
            SmartLog.w(TAG, "Timer is not running");
        }
    }

    private class TimerRunnable implements Runnable {
        public final TimerTriggerCallback mTask;

        public TimerRunnable(TimerTriggerCallback task) {
            mTask = task;
        }

        @Override
        public void run() {
            mTask.onTrigger();
            Handler handler = mHandler;
            if (handler != null) {
                int interval = mInterval;
                long endTime = System.currentTimeMillis();
                // Extra time elapsed beyond triggerCount runs of the interval. For example, with 40 ms,
                // base 1000, now 1090 and count 2 give 90 - 80 = 10, so an interval of 40 becomes 30.
                long gap = endTime - baseTime - triggerCount * mInterval;
                // There is no correction on the first repost, when the count is still zero, and a
                // gap under TIMER_MAX_GAP is ignored. With 40 ms, a gap of 2 keeps the delay at 40
                // while a gap of 3 gives 37.
                if (gap >= TIMER_MAX_GAP && triggerCount != 0L) {
                    SmartLog.i(TAG, "TimerRunnable exceed time: " + gap);
                    interval -= ((int) gap);
                }
                // The count rises after the gap is measured, so the next run is checked against
                // baseTime plus the new count times the interval.
                triggerCount ++;
                handler.postDelayed(this, interval);
            }
        }
    }

    private static class TimerThread extends Thread {
        /**
         * A count of one lets getLooper wait until run has stored the looper.
         */
        public final CountDownLatch mCountDownLatch = new CountDownLatch(1);

        public Looper mLooper;

        /**
         * Constructor to create a thread with the specified thread name.
         *
         * @param threadName Thread name
         */
        public TimerThread(String threadName) {
            super(threadName);
        }

        /**
         * Get Looper of the thread.
         *
         * @return Looper
         */
        public Looper getLooper() {
            try {
                mCountDownLatch.await();
            } catch (InterruptedException e) {
                SmartLog.i(TAG, "getLooper InterruptedException");
                return null;
            }

            return mLooper;
        }

        /**
         * Thread processing.
         */
        @Override
        public void run() {
            // Create Looper
            Looper.prepare();
            mLooper = Looper.myLooper();
            // End blocking
            mCountDownLatch.countDown();
            // Make Looper work
            Looper.loop();
        }
    }

    public interface TimerTriggerCallback {
        void onTrigger();
    }
}

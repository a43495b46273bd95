package com.huawei.agconnect.apms;

import android.os.Handler;

/**
 * A probe posted to a looper thread: while it stays posted and unrun past its timeout, the thread
 * is blocked.
 */
public class BlockMessage implements Runnable {
    public final Handler handler;

    public final String name;

    public final long timeoutMillis;

    public volatile boolean posted;

    public volatile boolean waiting = true;

    public volatile boolean movedToIgnoreList;

    public volatile long postTime;

    public BlockMessage(Handler handler, String name, long timeoutMillis) {
        this.handler = handler;
        this.name = name;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        posted = false;
        waiting = true;
    }
}

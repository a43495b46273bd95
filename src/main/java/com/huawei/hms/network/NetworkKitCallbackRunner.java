package com.huawei.hms.network;

public final class NetworkKitCallbackRunner implements Runnable {

    public final NetworkKit.Callback callback;

    public NetworkKitCallbackRunner(NetworkKit.Callback callback) {
        this.callback = callback;
    }

    // Reports to the callback whether the network kit was loaded.
    @Override
    public void run() {
        // The return value is unused; only the call's effect matters.
        NetworkKit.getInstance();
        // A null callback is allowed and skips reporting.
        if (this.callback != null) {
            this.callback.onResult(NetworkKit.context != null);
        }
    }
}

package com.huawei.hms.network;

import android.content.Context;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Entry of the network kit: init loads the kit (here it is built into the app, so loading means
 * taking the app context) and reports the outcome to the callback on a background thread.
 */
public class NetworkKit {
    public static final String TAG = "NetworkKit";

    public static volatile Context context;

    private static final NetworkKit INSTANCE = new NetworkKit();

    private static final ExecutorService CALLBACK_EXECUTOR = ExecutorsUtils.newSingleThreadExecutor("NetworkKit_Init");

    public final RemoteInitializer remoteInitializer = new RemoteInitializer();

    public final Set<String> quicHints = Collections.synchronizedSet(new LinkedHashSet<String>());

    public volatile boolean quicHintsEnabled;

    public static NetworkKit getInstance() {
        return INSTANCE;
    }

    public static void init(Context appContext, final Callback callback) {
        if (appContext == null) {
            Logger.w(TAG, "init with null context");
            if (callback != null) {
                CALLBACK_EXECUTOR.execute(new NetworkKitCallbackRunner(callback));
            }
            return;
        }
        ContextHolder.setAppContext(appContext);
        // the clients hand their calls to the rest client core, which builds its TLS from this context
        ContextUtil.setContext(appContext);
        final Future<?> loading = INSTANCE.remoteInitializer.init(appContext);
        CALLBACK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loading.get();
                } catch (InterruptedException | ExecutionException e) {
                    Logger.w(TAG, "loading the network kit failed", e);
                }
                Context loaded = INSTANCE.remoteInitializer.getRemoteContext();
                if (loaded != null) {
                    context = loaded;
                    ContextHolder.setResourceContext(loaded);
                }
                new NetworkKitCallbackRunner(callback).run();
            }
        });
    }

    /**
     * Hosts that may be reached over QUIC; kept for clients that enable QUIC.
     */
    public void addQuicHint(boolean enableQuic, String... hosts) {
        quicHintsEnabled = enableQuic;
        if (hosts != null) {
            quicHints.addAll(Arrays.asList(hosts));
        }
    }

    public Set<String> getQuicHints() {
        return quicHints;
    }

    /**
     * Told whether the kit was loaded.
     */
    public abstract static class Callback {
        public abstract void onResult(boolean status);
    }
}

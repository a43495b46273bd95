package com.huawei.hms.mlsdk.tts.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the on-device voice engine's client registry: keeps the clients created, so
 * release can stop them all.
 */
public final class TtsClientManager {
    private static final List<RemoteTtsClient> CLIENTS = new ArrayList<>();

    private TtsClientManager() {
    }

    static synchronized void register(RemoteTtsClient client) {
        CLIENTS.add(client);
    }

    public static synchronized void release() {
        for (RemoteTtsClient client : CLIENTS) {
            client.setAudioWriter(null);
        }
        CLIENTS.clear();
    }
}

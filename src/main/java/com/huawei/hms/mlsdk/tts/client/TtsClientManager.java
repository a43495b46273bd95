package com.huawei.hms.mlsdk.tts.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the on-device clients created, so release can stop them all.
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

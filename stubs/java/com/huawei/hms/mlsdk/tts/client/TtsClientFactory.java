package com.huawei.hms.mlsdk.tts.client;

/**
 * Stand-in for the on-device voice engine's factory: creates its clients and registers them with
 * TtsClientManager.
 */
public final class TtsClientFactory {
    private TtsClientFactory() {
    }

    /**
     * A synthesis client for the speaker.
     */
    public static RemoteTtsClient createClient(String speaker) {
        RemoteTtsClient client = new RemoteTtsClient(speaker);
        TtsClientManager.register(client);
        return client;
    }

    /**
     * An engine handle for a voice model, to ask about the model level.
     */
    public static TtsClient create(String modelName) {
        return new TtsClient(modelName);
    }
}

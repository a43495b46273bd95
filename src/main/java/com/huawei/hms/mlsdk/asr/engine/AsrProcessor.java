/*
 * Recognizes one captured utterance at a time. send resets the flags and starts two daemon
 * threads: one runs recognize and then deliver, the other runs ResponseTimeoutTask, which sleeps
 * out the timeout. Whichever side reaches the listeners first sets responded, and the other side
 * then reports nothing. responded, waiting and finishSent are shared with the timeout task through
 * the static accessors, and cancel ends both paths by clearing waiting and the listener list.
 */
package com.huawei.hms.mlsdk.asr.engine;

import com.huawei.hms.mlsdk.aft.cloud.bo.AudioConfig;
import com.huawei.hms.mlsdk.aft.cloud.bo.ShortAftResponse;
import com.huawei.hms.mlsdk.aft.work.RemoteClient;
import com.huawei.hms.mlsdk.asr.engine.utils.SmartLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Recognition processor: sends a captured utterance (16 kHz mono PCM) to the speech service and
 * hands the answer to its listeners; when no answer comes within the timeout (ResponseTimeoutTask), they get
 * AsrResult(8). Service failures arrive as AsrResult(7) (network) or AsrResult(40) (service).
 */
public class AsrProcessor {
    private static final String TAG = "AsrProcessor";

    private static final long RESPONSE_TIMEOUT_MS = 15000L;

    private final AsrEngineConfig config;

    /**
     * Copy-on-write, so cancel can clear the list while deliver or the timeout task is iterating
     * it.
     */
    private final List<AsrResultListener> listeners = new CopyOnWriteArrayList<>();

    private final AtomicBoolean finishSent = new AtomicBoolean(false);

    private volatile boolean responded;

    private volatile boolean waiting;

    public AsrProcessor(AsrEngineConfig config) {
        this.config = config;
    }

    public void addListener(AsrResultListener listener) {
        listeners.add(listener);
    }

    /**
     * Sends the utterance and waits in the background for its text.
     */
    public void send(byte[] pcm) {
        responded = false;
        waiting = true;
        finishSent.set(true);
        Thread timeout = new Thread(new ResponseTimeoutTask(this), "AsrTimeout");
        timeout.setDaemon(true);
        timeout.start();
        // The request runs beside the timeout thread, so a slow request cannot delay the timeout
        // result.
        Thread request = new Thread(() -> deliver(recognize(pcm)), "AsrRequest");
        request.setDaemon(true);
        request.start();
    }

    private AsrResult recognize(byte[] pcm) {
        AudioConfig audioConfig = new AudioConfig();
        audioConfig.setEncoding("pcm");
        audioConfig.setSampleRate(16000);
        String language = config.getLanguage();
        // Any language starting with zh, such as the default zh-CN, is sent as the bare code zh;
        // other languages pass unchanged, and null stays null.
        audioConfig.setLanguageCode(language != null && language.startsWith("zh") ? "zh" : language);
        audioConfig.setEnablePunctuation(true);
        ShortAftResponse response = RemoteClient.getInstance().shortRecognize(pcm, audioConfig);
        String code = response == null ? null : response.getRetCode();
        if ("0".equals(code) && response.getResult() != null) {
            return new AsrResult(0, response.getResult().getText());
        }
        SmartLogger.e(TAG, "recognition failed: " + code);
        // A null code (no response), a three-character code or -1 counts as a network failure (7);
        // any other code, including 0 without a result, is a service failure (40).
        return new AsrResult(code == null || code.length() == 3 || "-1".equals(code) ? AsrError.ERR_NO_NETWORK
            : AsrError.ERR_SERVICE_UNAVAILABLE);
    }

    private synchronized void deliver(AsrResult result) {
        // Drops the answer when the timeout task already reported, or when cancel or the timeout
        // ended the wait.
        if (responded || !waiting) {
            return;
        }
        responded = true;
        finishSent.set(false);
        for (AsrResultListener listener : listeners) {
            listener.onResult(result);
        }
    }

    /**
     * Sets whether an answer is still awaited.
     */
    public void setWaiting(boolean isWaiting) {
        waiting = isWaiting;
    }

    public void cancel() {
        waiting = false;
        listeners.clear();
    }

    /**
     * How long to wait for the answer, in milliseconds.
     */
    public static long getResponseTimeout(AsrProcessor processor) {
        // The same 15000 ms for every processor.
        return RESPONSE_TIMEOUT_MS;
    }

    public static AtomicBoolean getFinishSent(AsrProcessor processor) {
        return processor.finishSent;
    }

    public static void setResponded(AsrProcessor processor, boolean isResponded) {
        processor.responded = isResponded;
    }

    public static List<AsrResultListener> getListeners(AsrProcessor processor) {
        return processor.listeners;
    }

    public static boolean isResponded(AsrProcessor processor) {
        return processor.responded;
    }
}

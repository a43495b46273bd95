/*
 * Runs cloud speech synthesis for each SynthesisTask on a TaskExecutor thread. synthesize wraps
 * the task in start and end events and the task callbacks. request builds and posts the JSON body
 * and tracks the call in runningCalls. readFrames walks the framed reply, raising range events and
 * handing audio on, and decode waits on AudioDecoder for compressed frames. stop and cancel mark
 * tasks in cancelledTasks and cancel their calls; the interruptTask checks between steps decide
 * whether work goes on.
 */
package com.huawei.hms.mlsdk.tts.engine.online;

import android.os.Bundle;

import com.huawei.hms.mlsdk.audio.AudioDecoder;
import com.huawei.hms.mlsdk.audio.AudioLog;
import com.huawei.hms.mlsdk.audio.AudioSegment;
import com.huawei.hms.mlsdk.audio.BaseSynthesisEngine;
import com.huawei.hms.mlsdk.audio.DecodeCallback;
import com.huawei.hms.mlsdk.audio.SynthesisTask;
import com.huawei.hms.mlsdk.audio.TaskExecutor;
import com.huawei.hms.mlsdk.audio.TtsAudioHeader;
import com.huawei.hms.mlsdk.audio.TtsConfig;
import com.huawei.hms.mlsdk.audio.TtsInput;
import com.huawei.hms.mlsdk.audio.TtsRequest;
import com.huawei.hms.mlsdk.audio.TtsResponse;
import com.huawei.hms.mlsdk.audio.TtsResponseAnalyzer;
import com.huawei.hms.mlsdk.tts.MLTtsError;
import com.huawei.hms.mlsdk.tts.engine.common.SpeakerProvider;
import com.huawei.hms.mlsdk.tts.engine.common.VoiceSettings;

import org.json.JSONException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Cloud synthesis: posts the task's TtsRequest to the ML cloud and reads the reply, a stream of
 * frames (8-byte TtsAudioHeader plus audio) or a JSON error. It asks for PCM (16 kHz mono 16-bit,
 * frame type 2), which needs no decoding; frames of another type go through AudioDecoder.
 */
public class SynthesisEngineOnline extends BaseSynthesisEngine {
    public static final String SYNTHESIS_PATH = "/v1/tts";

    /**
     * TtsConfig codec setting that asks for PCM frames.
     */
    private static final int CODEC_PCM = 9;

    private static final int FRAME_TYPE_PCM = 2;

    private static final String TAG = "SynthesisEngineOnline";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build();

    /**
     * Maps each task id to its in-flight call, so stop and cancel can abort a request from another
     * thread. An entry exists from just before execute until synthesize's finally removes it.
     */
    private final Map<String, Call> runningCalls = new ConcurrentHashMap<>();

    public SynthesisEngineOnline() {
        // All factors are 1 until setConfig replaces the whole object; request divides each by 5.
        voiceSettings = new VoiceSettings().setVolume(1f).setSpeed(1f).setPitch(1f);
    }

    @Override
    public void setConfig(VoiceSettings settings) {
        voiceSettings = settings;
    }

    @Override
    public void startSynthesis(SynthesisTask synthesisTask) {
        TaskExecutor.getInstance().execute(() -> synthesize(synthesisTask));
    }

    @Override
    public void stop() {
        // Only tasks with a registered call are marked here; a queued task not yet in runningCalls
        // needs cancel with its id.
        for (Map.Entry<String, Call> entry : runningCalls.entrySet()) {
            cancelledTasks.add(entry.getKey());
            entry.getValue().cancel();
        }
    }

    /**
     * Stops one task, queued or running.
     */
    public void cancel(String taskId) {
        cancelledTasks.add(taskId);
        Call call = runningCalls.get(taskId);
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void release() {
        stop();
    }

    private void synthesize(SynthesisTask task) {
        String taskId = task.getTaskId();
        if (callback != null) {
            callback.onTaskStart(taskId);
        }
        // A task cancelled before it started skips the request but still gets the end event and
        // onTaskFinish below.
        if (!interruptTask(taskId)) {
            Bundle start = new Bundle();
            start.putBoolean("playExter", task.isPlayExternal());
            dispatchEvent(taskId, EVENT_SYNTHESIS_START, start);
            try {
                request(task);
            } catch (IOException e) {
                // Cancelling an OkHttp call makes execute or a read throw IOException, so for an
                // interrupted task that error is expected and not reported.
                if (!interruptTask(taskId)) {
                    AudioLog.e(TAG, "synthesis request failed: " + e.getMessage());
                    notifyError(taskId, MLTtsError.ERR_NET_CONNECT_FAILED, "network error: " + e.getMessage());
                }
            } catch (JSONException e) {
                notifyError(taskId, MLTtsError.ERR_INTERNAL, "request error: " + e.getMessage());
            } finally {
                // Removes the call whatever the outcome, so stop neither marks nor cancels a
                // finished task.
                runningCalls.remove(taskId);
            }
        }
        Bundle end = new Bundle();
        // Every task, whether run or skipped, ends with EVENT_SYNTHESIS_END carrying whether it
        // was interrupted, then onTaskFinish.
        end.putBoolean("interrupted", interruptTask(taskId));
        end.putBoolean("playExter", task.isPlayExternal());
        dispatchEvent(taskId, EVENT_SYNTHESIS_END, end);
        if (callback != null) {
            callback.onTaskFinish(taskId);
        }
    }

    private void request(SynthesisTask task) throws IOException, JSONException {
        // The task's language and speaker take precedence over the engine settings when they are
        // set.
        String language = task.getLanguage() != null ? task.getLanguage() : voiceSettings.getLanguage();
        // Each factor is divided by 5: the default 1.0 is sent as 0.2, and 2.5 is sent as 0.5.
        TtsConfig config = new TtsConfig().setPerson(task.getSpeaker() != null ? task.getSpeaker() : voiceSettings.getSpeaker())
            .setSpeed(voiceSettings.getSpeed() / 5f)
            .setVolume(voiceSettings.getVolume() / 5f)
            .setPitch(voiceSettings.getPitch() / 5f)
            .setCodec(CODEC_PCM);
        String body = new TtsRequest(new TtsInput(task.getText(), language), config).toJson().toString();
        Call call = client.newCall(SpeakerProvider.newRequest(SYNTHESIS_PATH).post(RequestBody.create(JSON, body)).build());
        // Registered before the interrupt check: a cancel that came earlier is caught by the
        // check, and one that comes later finds the call and cancels it.
        runningCalls.put(task.getTaskId(), call);
        if (interruptTask(task.getTaskId())) {
            return;
        }
        try (Response response = call.execute()) {
            TtsResponseAnalyzer analyzer = new TtsResponseAnalyzer(response);
            // A non-200 status, or a body that is not an octet stream, is read as a JSON error
            // result instead of as frames.
            if (response.code() != 200 || !analyzer.isOctetStream()) {
                reportFailure(task.getTaskId(), response.code(), analyzer.parseResult());
                return;
            }
            readFrames(task, response, analyzer);
        }
    }

    private void reportFailure(String taskId, int httpCode, TtsResponse result) {
        String retCode = result == null ? null : result.getRetCode();
        String retMsg = result == null ? "synthesis failed, http " + httpCode : result.getRetMsg();
        int errorId;
        // The return code is checked before the HTTP status, so a 401 reply with code 001001
        // reports ERR_AUTHORIZE_TOKEN_INVALIDE. With no parsed result, a 500 reply gives
        // "synthesis failed, http 500" and ERR_SPEECH_SYNTHESIS_FAILED.
        if ("001001".equals(retCode)) {
            errorId = MLTtsError.ERR_AUTHORIZE_TOKEN_INVALIDE;
        } else if (httpCode == 401) {
            errorId = MLTtsError.ERR_AUTHORIZE_FAILED;
        } else {
            errorId = MLTtsError.ERR_SPEECH_SYNTHESIS_FAILED;
        }
        notifyError(taskId, errorId, retMsg);
    }

    private void readFrames(SynthesisTask task, Response response, TtsResponseAnalyzer analyzer) throws IOException {
        int sequence = 0;
        int lastStart = -1;
        // Checked only between frames: the loop ends when the task is interrupted or the body has
        // no more bytes, and a frame already begun is read whole.
        while (!interruptTask(task.getTaskId()) && !response.body().source().exhausted()) {
            TtsAudioHeader header = analyzer.readAudioHeader();
            byte[] data = analyzer.readBytes(header.getFrameSize());
            int start = header.getOffset();
            // The frame covers the text range [offset, offset + currentLength); for example,
            // offset 10 and length 4 give [10, 14).
            int end = start + header.getCurrentLength();
            // A range event is sent only when the offset changes, so frames at offsets 0, 0 and 6
            // raise two events, at 0 and at 6.
            if (start != lastStart) {
                lastStart = start;
                Bundle range = new Bundle();
                range.putInt("startIndex", start);
                range.putInt("endIndex", end);
                range.putBoolean("playExter", task.isPlayExternal());
                dispatchEvent(task.getTaskId(), EVENT_RANGE, range);
            }
            if (header.getType() == FRAME_TYPE_PCM) {
                notifyAudio(task, data, AudioSegment.TYPE_PCM, start, end, sequence++);
            } else {
                // sequence counts audio pieces across the whole task, so decode returns the
                // advanced value for the next frame.
                sequence = decode(task, data, header.getType(), start, end, sequence);
            }
        }
    }

    /**
     * Decodes one compressed frame and hands its PCM on; returns the next sequence number.
     */
    private int decode(SynthesisTask task, byte[] data, int type, int start, int end, int sequence) {
        AudioSegment segment = new AudioSegment.Builder().setTaskId(task.getTaskId())
            .setData(data)
            .setType(type)
            .setRange(start, end)
            .build();
        // Blocks this thread until onFinish, so the decoded pieces of this frame are handed on
        // before the next frame is read.
        CountDownLatch done = new CountDownLatch(1);
        // An array cell, so the anonymous callback can advance the counter that this method
        // returns.
        int[] next = {sequence};
        AudioDecoder decoder = new AudioDecoder();
        decoder.setCallback(new DecodeCallback.DecodeResult() {
            @Override
            public void onDecoded(AudioSegment decoded) {
                // Empty or non-PCM output is dropped and takes no sequence number.
                if (decoded.getType() == AudioSegment.TYPE_PCM && decoded.getAudioData().length > 0) {
                    notifyAudio(task, decoded.getAudioData(), AudioSegment.TYPE_PCM, start, end, next[0]++);
                }
            }

            @Override
            public void onFinish(String taskId) {
                done.countDown();
            }

            @Override
            public void onError(String taskId, int errorCode, String errorMsg) {
                notifyError(taskId, MLTtsError.ERR_SPEECH_SYNTHESIS_FAILED, errorMsg);
            }
        });
        decoder.setSegment(segment);
        decoder.start();
        try {
            done.await();
        } catch (InterruptedException e) {
            // On interrupt the decoder is cancelled and the interrupt flag is set again, so the
            // executor thread still sees it.
            decoder.cancel();
            Thread.currentThread().interrupt();
        }
        return next[0];
    }
}
